/*
 * Runs the whole app under Robolectric against a local job server. It shares a text into
 * MainActivity and calls its channel methods as the Dart side would. It then starts the service
 * that startTracking asks for, waits until the service stops itself, and prints each answer along
 * with the job's notification.
 */
package com.velvovia.companion;

import static com.velvovia.companion.DartSide.args;
import static com.velvovia.companion.DartSide.call;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.List;

import jobserver.JobServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not part of the test suite: starts the app as its host does, with a shared text, plays the
 * Dart side over "velvovia/native" and prints each answer (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @Test
    public void run() throws Exception {
        // try-with-resources closes the server after the run, and the server's token matches the
        // deviceToken that startTracking passes below.
        try (JobServer desk = new JobServer("desk-token", System.getProperty("jobserver.keyStore"), "changeit".toCharArray())) {
            desk.putJob("job-1", "completed", "A shared video");
            // The spaces around the shared text let the printout show how getInitialShare treats
            // them.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, " https://v.douyin.com/example/ ");
            MainActivity app = Robolectric.buildActivity(MainActivity.class, share).setup().get();

            System.out.println("getInitialShare -> " + call(app, "getInitialShare", null));
            System.out.println("isTailscaleInstalled -> " + call(app, "isTailscaleInstalled", null));
            System.out.println("startTracking -> " + call(app, "startTracking", args(
                "baseUrl", "https://desk.ts.net/douyin-local", "deviceId", "phone-1",
                "deviceToken", "desk-token", "jobIds", List.of("job-1"))));

            // The system would now start the service that startTracking asked for.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Robolectric does not start services by itself, so the recorded intent drives a
            // service that is built and started here.
            CompanionForegroundService service =
                Robolectric.buildService(CompanionForegroundService.class, started).create().startCommand(0, 1).get();
            // Checks every 10 ms, for about 10 s at most, until the service stops itself.
            for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(10);
            }
            // The job's notification id is the hashCode of its job id.
            Notification done = shadowOf(service.getSystemService(NotificationManager.class)).getNotification("job-1".hashCode());
            System.out.println("job-1 notification -> " + done.extras.getCharSequence(Notification.EXTRA_TITLE)
                + ": " + done.extras.getCharSequence(Notification.EXTRA_TEXT)
                + "; service stopped itself: " + shadowOf(service).isStoppedBySelf());

            // Leaves out a file name so the printout shows how a missing argument is answered.
            System.out.println("copyFileToDirectory without a name -> " + call(app, "copyFileToDirectory",
                args("sourcePath", "/tmp/video.mp4", "directoryUri", "content://tree")));
        }
    }
}
