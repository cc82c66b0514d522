/*
 * Drives MainActivity's method channel from the Dart side under Robolectric and checks the shape
 * of each answer. A success comes back as a one-element list, a refusal as a list that starts with
 * an error code, and a method nobody handles as null. DartSide.call idles the main looper, so
 * replies posted to the main thread exist before each assertion runs. Work handed to ioExecutor is
 * waited on by blocking on an empty task submitted after it, or by DartSide.await. Each test
 * builds its own activity, so pending requests and shared items never carry over between tests.
 */
package com.velvovia.companion;

import static com.velvovia.companion.DartSide.args;
import static com.velvovia.companion.DartSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application the activity runs in; its files and cache directories, started and stopped
     * services, and persisted URI permissions are read back from here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The text goes into EXTRA_TEXT exactly as given, so a caller can pass padded text to check
     * trimming.
     */
    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void sharedTextAtLaunchIsHandedOverOnceThenLaterSharesGoStraightToDart() {
        // setup() takes the activity through create, start and resume, so the launch intent is
        // already handled before the first channel call.
        ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class, share("  https://v.example/abc \n")).setup();
        MainActivity activity = controller.get();

        assertEquals(List.of(Map.of("text", "https://v.example/abc")), call(activity, "getInitialShare", null));
        // A second read answers [null], so the first read consumed the launch share.
        assertEquals(Collections.singletonList(null), call(activity, "getInitialShare", null));

        // From here on, messages the activity sends toward Dart land in this handler instead of
        // being answered; the string form of each decoded message is appended for the contains
        // checks.
        StringBuilder received = new StringBuilder();
        ((io.flutter.embedding.engine.FlutterEngine) activity.messenger).setDartHandler(
            activity.channelName,
            (message, reply) -> received.append(unnamed.JsonCodec.INSTANCE.decodeMessage(message))
        );
        // newIntent delivers a share to the already running activity, which pushes it to Dart as
        // an onShare call instead of holding it for getInitialShare.
        controller.newIntent(share("second"));
        // Without idling, anything the activity posts to the main thread would not have run yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.toString(), received.toString().contains("\"text\":\"second\""));
        assertTrue(received.toString().contains("\"method\":\"onShare\""));
    }

    @Test
    public void sharedMediaIsCopiedToCacheAndAnEmptyOneLeavesNothing() throws Exception {
        // A three-byte source file, shared by file URI through EXTRA_STREAM with no MIME type set.
        File source = new File(app.getFilesDir(), "clip.mp4");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        MainActivity activity =
            Robolectric.buildActivity(
                MainActivity.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(source))
            ).setup().get();
        // Waiting on an empty task submitted after the copy lets that earlier copy finish first
        // when the executor runs tasks one at a time; the idle that follows delivers whatever was
        // posted back to the main thread.
        activity.ioExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer has the form [{"path": ...}], so the path is taken from the map in the first
        // element.
        String path = ((Map<?, ?>) ((List<?>) call(activity, "getInitialShare", null)).get(0)).get("path").toString();
        File copy = new File(path);
        assertEquals(app.getCacheDir(), copy.getParentFile());
        // A name such as "shared-12345-clip.mp4" matches: "shared-", digits, "-", then at least
        // one more character.
        assertTrue(copy.getName(), copy.getName().matches("shared-\\d+-.+"));
        assertEquals(3, copy.length());

        File empty = new File(app.getFilesDir(), "empty.jpg");
        Files.write(empty.toPath(), new byte[0]);
        // The first copy is removed so that the count below sees only what the empty share leaves
        // behind.
        copy.delete();
        activity.onNewIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(empty)));
        activity.ioExecutor.submit(() -> { }).get();
        // A zero-byte source must leave no file starting with "shared-" in the cache.
        assertEquals(0, app.getCacheDir().list((dir, name) -> name.startsWith("shared-")).length);
    }

    @Test
    public void startTrackingStartsTheServiceOnlyWithEveryArgument() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A complete argument set; each pass of the loop below spoils exactly one entry.
        Map<String, Object> args =
            args("baseUrl", "https://desk.ts.net/douyin-local", "deviceId", "phone", "deviceToken", "secret",
                "jobIds", Arrays.asList("j1", "j2"));

        for (String missing : new String[] {"deviceToken", "jobIds"}) {
            Map<String, Object> partial = new java.util.HashMap<>(args);
            // deviceToken becomes a single space, so a blank token counts as missing; jobIds
            // becomes an empty list.
            partial.put(missing, missing.equals("jobIds") ? List.of() : " ");
            assertEquals("INVALID_TRACKING", ((List<?>) call(activity, "startTracking", partial)).get(0));
        }
        // Neither refused call may have started a service.
        assertNull(shadowOf(app).getNextStartedService());

        // With every argument present the call answers [null] and starts the service, copying the
        // token and the job ids into the intent extras.
        assertEquals(Collections.singletonList(null), call(activity, "startTracking", args));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CompanionForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals("secret", started.getStringExtra("deviceToken"));
        assertEquals(Arrays.asList("j1", "j2"), started.getStringArrayListExtra("jobIds"));

        // stopTracking also answers [null] and stops the same service class.
        assertEquals(Collections.singletonList(null), call(activity, "stopTracking", null));
        assertEquals(
            CompanionForegroundService.class.getName(),
            shadowOf(app).getNextStoppedService().getComponent().getClassName()
        );
    }

    @Test
    public void tailscaleIsFoundAndOpenedOnlyWhenInstalled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before the package exists, both the lookup and the launch answer [false].
        assertEquals(List.of(false), call(activity, "isTailscaleInstalled", null));
        assertEquals(List.of(false), call(activity, "openTailscale", null));

        PackageInfo tailscale = new PackageInfo();
        tailscale.packageName = "com.tailscale.ipn";
        shadowOf(app.getPackageManager()).installPackage(tailscale);
        android.content.ComponentName main = new android.content.ComponentName("com.tailscale.ipn", "com.tailscale.ipn.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter on the package's activity, so a launcher lookup for the package
        // can resolve to it.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        assertEquals(List.of(true), call(activity, "isTailscaleInstalled", null));
        assertEquals(List.of(true), call(activity, "openTailscale", null));
        // The activity started must belong to the installed package.
        assertEquals("com.tailscale.ipn", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void chooseDirectoryAnswersBusyCancelAndThePickedTree() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first request stays unanswered while the picker is open; NO_REPLY shows that no
        // reply has arrived.
        java.util.concurrent.atomic.AtomicReference<Object> first = DartSide.send(activity, "chooseDirectory", null);
        assertSame(DartSide.NO_REPLY, first.get());
        // A second request while the first is pending is refused at once with DIRECTORY_BUSY.
        assertEquals("DIRECTORY_BUSY", ((List<?>) call(activity, "chooseDirectory", null)).get(0));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Cancelling the picker answers the waiting first request with [null].
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(null), first.get());

        first = DartSide.send(activity, "chooseDirectory", null);
        // A tree URI under the test provider's authority, returned from the picker with read and
        // write grant flags.
        Uri tree = Uri.parse("content://" + TreeProvider.AUTHORITY + "/tree/root");
        shadowOf(activity).receiveResult(
            shadowOf(activity).getNextStartedActivityForResult().intent,
            Activity.RESULT_OK,
            new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        );
        assertEquals(List.of(tree.toString()), first.get());
        // The picked tree's permission is persisted, and afterwards pendingResult is empty again.
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertNull(activity.pendingResult);
    }

    @Test
    public void copyFileToDirectoryReplacesTheChildOfThatName() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registers the documents tree; its root already holds a one-byte video.mp4 that the copy
        // must replace.
        File root = TreeProvider.install(app);
        Files.write(new File(root, "video.mp4").toPath(), new byte[] {9});
        File source = new File(app.getCacheDir(), "download.bin");
        Files.write(source.toPath(), new byte[] {1, 2, 3, 4});
        String tree = "content://" + TreeProvider.AUTHORITY + "/tree/root";

        // Without a name the call is refused synchronously with INVALID_COPY.
        assertEquals("INVALID_COPY", ((List<?>) call(activity, "copyFileToDirectory", args("sourcePath", source.getPath(), "directoryUri", tree))).get(0));

        // The copy answers from the background, so await keeps idling the looper until the answer
        // lands.
        Object answer = DartSide.await(DartSide.send(activity, "copyFileToDirectory",
            args("sourcePath", source.getPath(), "directoryUri", tree, "name", "video.mp4")));
        // The answer is the new child's document URI; the child id "root/video.mp4" is
        // URL-encoded, so its slash becomes %2F.
        assertEquals(List.of("content://" + TreeProvider.AUTHORITY + "/tree/root/document/root%2Fvideo.mp4"), answer);
        // Exactly one video.mp4 remains and it holds the four source bytes, so the old child was
        // replaced rather than kept beside a second copy.
        assertEquals(List.of("video.mp4"), Arrays.asList(root.list()));
        assertEquals(4, new File(root, "video.mp4").length());

        answer = DartSide.await(DartSide.send(activity, "copyFileToDirectory",
            args("sourcePath", "/missing/file", "directoryUri", tree, "name", "other.mp4")));
        // A source path that does not exist answers COPY_FAILED instead of a URI.
        assertEquals("COPY_FAILED", ((List<?>) answer).get(0));
    }

    @Test
    public void anUnknownMethodIsNotImplemented() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A method with no handler gets a null answer, not a list.
        assertNull(call(activity, "rotateScreen", null));
    }
}
