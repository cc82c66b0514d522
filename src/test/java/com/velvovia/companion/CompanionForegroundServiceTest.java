/*
 * Robolectric tests of CompanionForegroundService. One test checks which base URLs a start command
 * accepts, and the other runs the polling against a local job server. start() builds the start
 * intent with a fixed device id and token, waitFor checks a condition every 10 ms, and text()
 * reads a notification extra. The tests read the service's baseUrl, trackedJobIds and pollTask
 * fields directly.
 */
package com.velvovia.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;

import jobserver.JobServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CompanionForegroundServiceTest {
    /**
     * Base URL of the accepted case; the poll test adds a trailing slash to it.
     */
    private static final String BASE = "https://desk.ts.net/douyin-local";

    /**
     * Job ids go in as an ArrayList string extra, and the device token matches the token that the
     * poll test's server is created with.
     */
    private static Intent start(String baseUrl, String... jobIds) {
        return new Intent()
            .putExtra("baseUrl", baseUrl)
            .putExtra("deviceId", "phone")
            .putExtra("deviceToken", "secret")
            .putStringArrayListExtra("jobIds", new ArrayList<>(Arrays.asList(jobIds)));
    }

    /** Up to 30 s: a lookup that an interrupted poll of another test failed stays cached for 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 3000 checks of 10 ms each give the 30 s bound, and the final assertion fails the test if
        // the condition never became true.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static CharSequence text(Notification notification, String key) {
        return notification.extras.getCharSequence(key);
    }

    @Test
    public void onlyPlainHttpsAtDouyinLocalOnATailscaleHostIsAccepted() {
        ServiceController<CompanionForegroundService> controller =
            Robolectric.buildService(CompanionForegroundService.class).create();
        CompanionForegroundService service = controller.get();
        // An explicit :443 port and a trailing slash are accepted, and the stored baseUrl keeps
        // the port but drops the slash.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start("https://desk.ts.net:443/douyin-local/", "a"), 0, 1));
        assertEquals("https://desk.ts.net:443/douyin-local", service.baseUrl);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // The foreground text counts the tracked jobs, here 1.
        assertEquals("正在跟踪 1 个电脑任务", text(shadowOf(service).getLastForegroundNotification(), Notification.EXTRA_TEXT).toString());

        // Each rejected URL differs from an accepted one in a single way: scheme, user info, port,
        // host, empty host label, path, query or fragment, or it is not a URL at all.
        for (String rejected : new String[] {
            "http://desk.ts.net/douyin-local", "https://me@desk.ts.net/douyin-local",
            "https://desk.ts.net:8443/douyin-local", "https://desk.example.net/douyin-local",
            "https://.ts.net/douyin-local", "https://desk.ts.net/other", "https://desk.ts.net/douyin-local?q=1",
            "https://desk.ts.net/douyin-local#top", "desk.ts.net douyin-local"}) {
            assertEquals(rejected, Service.START_NOT_STICKY, service.onStartCommand(start(rejected, "b"), 0, 2));
            // A rejected start stops the service, yet the checks after the loop show that the
            // accepted base URL and job set stay unchanged.
            assertTrue(rejected, shadowOf(service).isStoppedBySelf());
        }
        assertEquals("https://desk.ts.net:443/douyin-local", service.baseUrl);
        assertEquals(Set.of("a"), service.trackedJobIds);
        controller.destroy();
        // Destroying the service cancels its poll task.
        assertTrue(service.pollTask.isCancelled());
    }

    @Test
    public void pollNotifiesEndedJobsKeepsRunningAndFailingOnesAndStopsWhenNoneIsLeft() throws Exception {
        // The server's token matches the device token that start() sends.
        try (JobServer server = new JobServer("secret", System.getProperty("jobserver.keyStore"), "changeit".toCharArray())) {
            // j4 is never put at first, so it stays tracked just like the running j3.
            server.putJob("j1", "completed", "Video one");
            server.putJob("j2", "failed", "Video two");
            server.putJob("j3", "running", "Video three");
            CompanionForegroundService service =
                Robolectric.buildService(CompanionForegroundService.class, start(BASE + "/", "j1", "j2", "j3", "j4"))
                    .create().startCommand(0, 1).get();
            assertEquals("正在跟踪 4 个电脑任务", text(shadowOf(service).getLastForegroundNotification(), Notification.EXTRA_TEXT).toString());

            // After polling, j1 (completed) and j2 (failed) are dropped with notifications, while
            // j3 (running) and j4 (unknown) remain.
            waitFor(() -> service.trackedJobIds.equals(Set.of("j3", "j4")));
            NotificationManager manager = service.getSystemService(NotificationManager.class);
            // Each ended job's notification uses its job id's hashCode as id and the job's title
            // as its title.
            Notification done = shadowOf(manager).getNotification("j1".hashCode());
            assertEquals("Video one", text(done, Notification.EXTRA_TITLE).toString());
            assertEquals("任务已完成", text(done, Notification.EXTRA_TEXT).toString());
            // A failed job gets the end text with its status appended, which differs from the text
            // for completed jobs.
            assertEquals("任务结束：failed", text(shadowOf(manager).getNotification("j2".hashCode()), Notification.EXTRA_TEXT).toString());
            // While jobs remain, the service keeps running.
            assertFalse(shadowOf(service).isStoppedBySelf());

            server.putJob("j3", "completed", "Video three");
            server.putJob("j4", "cancelled", "Video four");
            // Once the last two jobs end, the service stops itself and tracks nothing, and the
            // cancelled job gets the end text with its status appended.
            waitFor(() -> shadowOf(service).isStoppedBySelf());
            assertTrue(service.trackedJobIds.isEmpty());
            assertEquals("任务结束：cancelled", text(shadowOf(manager).getNotification("j4".hashCode()), Notification.EXTRA_TEXT).toString());
        }
    }
}
