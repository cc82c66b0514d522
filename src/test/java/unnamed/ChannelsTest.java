/*
 * Checks channel plumbing against an in-memory FlutterEngine. It covers key events sent on
 * flutter/keyevent with the framework's reply turned into a handled flag, dead-key combining, a
 * basic message channel round trip, a scanner event stream that forwards only while listened to,
 * and a surface producer sized from a preview request. dart() installs a Dart-side handler that
 * logs each decoded message into toDart and answers with a fixed reply. Assertions therefore read
 * both what native code sent and what it made of the reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Size;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /**
     * A fresh engine for each test, so Dart-side handlers never carry over between tests.
     */
    private final FlutterEngine engine = new FlutterEngine();
    private final List<Object> toDart = new ArrayList<>();

    /** The Dart side of a channel: it records what arrives and answers with the given reply. */
    private void dart(String channel, Object answer) {
        engine.setDartHandler(channel, (message, reply) -> {
            // Unwrapped first, so toDart holds plain maps and lists.
            toDart.add(JsonCodec.unwrap(JsonCodec.INSTANCE.decodeMessage(message)));
            reply.reply(JsonCodec.INSTANCE.encodeMessage(answer));
        });
    }

    private Boolean keyEvent(UnifiedHandler handler, KeyEvent event) {
        // The flag stays null unless the callback runs before onKeyEvent returns; assertTrue and
        // assertFalse would then fail on unboxing, so these tests require a synchronous answer.
        AtomicReference<Boolean> handled = new AtomicReference<>();
        handler.onKeyEvent(event, handled::set);
        return handled.get();
    }

    @Test
    public void keyEventsGoToTheFrameworkAndItsAnswerComesBack() {
        UnifiedHandler handler = new UnifiedHandler(new KeyEventChannel(engine));
        dart("flutter/keyevent", Map.of("handled", true));
        // A {"handled": true} reply gives true, and the message sent carries type keydown, the key
        // code and keymap "android".
        assertTrue(keyEvent(handler, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        Map<?, ?> sent = (Map<?, ?>) toDart.get(0);
        assertEquals("keydown", sent.get("type"));
        assertEquals(KeyEvent.KEYCODE_A, sent.get("keyCode"));
        assertEquals("android", sent.get("keymap"));

        // An empty-map reply counts as not handled, and so does a null reply below.
        dart("flutter/keyevent", Map.of());
        assertFalse(keyEvent(handler, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertEquals("keyup", ((Map<?, ?>) toDart.get(1)).get("type"));
        dart("flutter/keyevent", null);
        assertFalse(keyEvent(handler, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B)));
        // An ACTION_MULTIPLE event answers false without being sent, which is why toDart holds
        // only three messages.
        assertFalse(keyEvent(handler, new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
        assertEquals(3, toDart.size());
    }

    @Test
    public void aDeadKeyCombinesWithTheNextCharacter() {
        CharacterCombiner combiner = new CharacterCombiner();
        // Dead accent plus acute yields the accent itself and remembers it; the next 'e' combines
        // to é, and the one after stays a plain e because the accent was used up.
        assertEquals('\u00b4', (char) combiner.applyCombiningCharacter(KeyCharacterMap.COMBINING_ACCENT | '\u00b4'));
        assertEquals('é', (char) combiner.applyCombiningCharacter('e'));
        assertEquals('e', (char) combiner.applyCombiningCharacter('e'));
    }

    @Test
    public void aBasicMessageIsDecodedHandledAndItsReplyEncoded() {
        ChannelInfo channel = new ChannelInfo(engine, "app/echo", JsonCodec.INSTANCE);
        // The handler replies with the decoded message followed by "back", giving ["hi", "back"].
        channel.setMessageHandler((message, reply) -> reply.handleReply(List.of(message, "back")));
        AtomicReference<Object> answer = new AtomicReference<>("none");
        engine.dartSend("app/echo", JsonCodec.INSTANCE.encodeMessage("hi"), reply -> answer.set(JsonCodec.unwrap(JsonCodec.INSTANCE.decodeMessage(reply))));
        assertEquals(List.of("hi", "back"), answer.get());

        // When the handler throws, the sender gets a null reply instead of the exception.
        channel.setMessageHandler((message, reply) -> {
            throw new IllegalStateException("broken handler");
        });
        engine.dartSend("app/echo", JsonCodec.INSTANCE.encodeMessage("hi"), reply -> answer.set(reply));
        assertNull(answer.get());
    }

    @Test
    public void scannerEventsReachTheListenerOnTheMainLooperUntilCancelled() throws Exception {
        String name = "dev.steenbakker.mobile_scanner/scanner/event";
        UnifiedHandler handler = new UnifiedHandler(engine);
        dart(name, null);
        // A listen call opens the event stream for this handler.
        engine.dartSend(name, JsonCodec.INSTANCE.encodeMessage(new JSONObject().put("method", "listen")), reply -> { });
        // sendOnMainThread called from another thread only posts, so nothing reaches Dart until
        // the main looper idles.
        Thread sender = new Thread(() -> handler.sendOnMainThread(Map.of("name", "barcode")));
        sender.start();
        sender.join();
        assertTrue(toDart.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Each event arrives unwrapped as a one-element list holding the event map.
        assertEquals(List.of(List.of(Map.of("name", "barcode"))), toDart);

        // After cancel, later events are dropped even once the looper has idled.
        engine.dartSend(name, JsonCodec.INSTANCE.encodeMessage(new JSONObject().put("method", "cancel")), reply -> { });
        handler.sendOnMainThread(Map.of("name", "late"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, toDart.size());
    }

    @Test
    public void attachSurfaceSizesAndProvidesTheSurfaceAndReleasesItWhenDone() throws Exception {
        FlutterEngine.PlainSurfaceProducer producer = (FlutterEngine.PlainSurfaceProducer) engine.createSurfaceProducer();
        PreviewSurfaceRequest request = new PreviewSurfaceRequest(new Size(640, 480));
        // Attaching sizes the producer to the request's 640x480 resolution and makes its surface
        // valid.
        new DispatchHandler(new ScannerController(), producer).attachSurface(request);
        assertEquals(640, producer.width);
        assertEquals(480, producer.height);
        Surface surface = producer.getSurface();
        assertTrue(surface.isValid());

        producer.release();
        // Release may invalidate the surface after a delay, so the loop polls for up to about two
        // seconds.
        for (int i = 0; i < 200 && surface.isValid(); i++) {
            Thread.sleep(10);
        }
        assertFalse(surface.isValid());
    }
}
