/*
 * Robolectric tests for four uses of UnifiedHandler, each built through a different constructor:
 * emoji input views, glyph checks against a Paint, deleting a marked span as one unit, and handing
 * font load results to a FontRequestCallback. Overridden callbacks write what they receive into
 * seen in call order, and the assertions check that record, the span positions and the text left
 * over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.provider.FontsContract;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void emojiViewsShareOneFactoryAndTheirWatcherMarksEachEmoji() {
        EmojiInputView first = new EmojiInputView(RuntimeEnvironment.getApplication());
        EmojiInputView second = new EmojiInputView(RuntimeEnvironment.getApplication());
        new UnifiedHandler(first);
        new UnifiedHandler(second);
        // Read by reflection: both views must hold the single WatcherEditableFactory.instance
        // rather than a factory each.
        assertSame(WatcherEditableFactory.instance, ReflectionHelpers.getField(first, "mEditableFactory"));
        assertSame(WatcherEditableFactory.instance, ReflectionHelpers.getField(second, "mEditableFactory"));

        // The emoji is a surrogate pair at chars 3 and 4, so its one span runs from 3 to the
        // exclusive end 5, and the "!" at 5 stays outside it.
        first.setText("hi \uD83D\uDE00!");
        Editable text = first.getText();
        SpanMarker[] spans = text.getSpans(0, text.length(), SpanMarker.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
    }

    @Test
    public void hasGlyphAsksThePaintOncePerEntry() {
        Paint paint = new Paint() {
            @Override
            public boolean hasGlyph(String text) {
                seen.add(text);
                return text.equals("ab");
            }
        };
        UnifiedHandler checker = new UnifiedHandler((ChannelInfo) null, null, new GlyphChecker(paint));
        // A table at 4 whose vtable, at 0, lists no fields.
        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort(0, (short) 4).putInt(4, 4);
        GlyphEntry present = new GlyphEntry(buffer, 4);
        assertTrue(checker.hasGlyph("xaby", 1, 3, present));
        // Asking again for the same entry still gives true, yet seen ends with only one "ab", so
        // the answer is kept on the entry and the Paint is asked once.
        assertTrue(checker.hasGlyph("xaby", 1, 3, present));
        GlyphEntry missing = new GlyphEntry(buffer, 4);
        assertFalse(checker.hasGlyph("xy", 0, 2, missing));
        assertEquals(List.of("ab", "xy"), seen);
        // A false answer leaves glyphState at 1 on that entry.
        assertEquals(1, missing.glyphState);
    }

    /**
     * Marks DEFG (3 to 7) in "abcDEFGxyz" and sets the cursor unless start is negative. It then
     * checks that the text lost all of DEFG or nothing, never part of it, and returns what delete
     * reported.
     */
    private static boolean delete(int start, int end, boolean isBack, int metaState) {
        SpannableStringBuilder text = new SpannableStringBuilder("abcDEFGxyz");
        text.setSpan(new SpanMarker(), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (start >= 0) {
            Selection.setSelection(text, start, end);
        }
        boolean deleted = UnifiedHandler.delete(text, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, metaState), isBack);
        assertEquals(deleted ? "abcxyz" : "abcDEFGxyz", text.toString());
        return deleted;
    }

    @Test
    public void deleteRemovesAWholeSpanOnlyForAPlainCursorAtOrInsideIt() {
        // A backspace works from the span end or from inside it, and a forward delete from its
        // start. A cursor at 7 going forward or at 3 going back leaves the text alone, as do
        // Shift, no selection, and the 3 to 5 selection.
        assertTrue(delete(7, 7, true, 0));
        assertTrue(delete(3, 3, false, 0));
        assertTrue(delete(5, 5, true, 0));
        assertFalse(delete(7, 7, false, 0));
        assertFalse(delete(3, 3, true, 0));
        assertFalse(delete(5, 5, true, KeyEvent.META_SHIFT_ON));
        assertFalse(delete(-1, -1, true, 0));
        assertFalse(delete(3, 5, true, 0));
    }

    @Test
    public void aFontResultReachesTheCallbackOnItsExecutor() {
        FontsContract.FontRequestCallback callback = new FontsContract.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                seen.add(typeface);
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {
                seen.add(reason);
            }
        };
        UnifiedHandler fonts = new UnifiedHandler(0, new CallbackExecutor(new Handler(Looper.getMainLooper())), callback);
        // Code 0 delivers the typeface, and any other code, here -3, reaches
        // onTypefaceRequestFailed as the same number.
        fonts.onEvent(new FontLoadResult(0, Typeface.MONOSPACE));
        fonts.onEvent(new FontLoadResult(-3, null));
        // The executor posts to the main looper, which Robolectric keeps paused, so nothing
        // arrives until idle() runs the queued tasks in the order they were posted.
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Typeface.MONOSPACE, -3), seen);
    }
}
