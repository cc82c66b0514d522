/*
 * Runs as a started-only foreground service. Each start intent supplies a base URL, device id,
 * token and job ids; the URL is kept only if it passes strict host and path checks, and otherwise
 * the service stops itself. Job ids collect in a synchronized, insertion-ordered set shared with a
 * background task on a single-thread executor, and at most one such task is live at a time.
 * fetchJobResult sends an authenticated GET using the volatile connection fields and returns the
 * job's result object. postJobNotification posts one dismissible notification per job, and
 * onDestroy cancels the task and shuts the executor down.
 */
package com.velvovia.companion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvovia.companion.accountgate.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import unnamed.IndexedRunnable;
import unnamed.NotificationBuilder;

/** 后台轮询电脑任务状态。 */
public final class CompanionForegroundService extends Service {
    /**
     * Shared by the channel created in onCreate and by every notification built here, so all of
     * them land in that one low-importance channel.
     */
    public final String channelId = "velvovia_tasks";
    /**
     * One thread, so submitted tasks run one at a time in submission order.
     */
    public final ExecutorService executor =
        Executors.newSingleThreadExecutor();
    /**
     * Synchronized because ids are added in onStartCommand while the executor thread may read the
     * set; duplicate ids collapse to one entry and first-insertion order is kept.
     */
    public final Set<String> trackedJobIds =
        Collections.synchronizedSet(new LinkedHashSet<String>());
    /**
     * Volatile so values written in onStartCommand are visible to the executor thread.
     */
    public volatile String baseUrl = "";
    public volatile String deviceId = "";
    public volatile String deviceToken = "";
    public Future<?> pollTask;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is only started.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        NotificationManager manager =
            getSystemService(NotificationManager.class);
        NotificationChannel channel =
            new NotificationChannel(
                channelId,
                "抖音本地解析任务",
                NotificationManager.IMPORTANCE_LOW
            );
        manager.createNotificationChannel(channel);
    }

    @Override
    public final int onStartCommand(
        Intent intent,
        int flags,
        int startId
    ) {
        String requestedBaseUrl =
            StringsKt.trimEnd(
                intent == null
                    ? ""
                    : java.util.Objects.toString(
                        intent.getStringExtra("baseUrl"),
                        ""
                    )
            , '/');
        URI uri = null;
        try {
            uri = new URI(requestedBaseUrl);
        } catch (Throwable ignored) {
            // A malformed URL is rejected below.
        }
        // getHost is null when the URI has no authority, so null is normalized to "" before
        // lowercasing.
        String host =
            uri == null ? "" : uri.getHost();
        String lowercaseHost =
            (host == null ? "" : host).toLowerCase(Locale.ROOT);
        // Only plain HTTPS on a Tailscale (*.ts.net) host at /douyin-local is accepted.
        boolean tailscaleHttps =
            uri != null &&
            Intrinsics.areEqual(uri.getScheme(), "https") &&
            uri.getUserInfo() == null &&
            (
                uri.getPort() == -1 ||
                uri.getPort() == 443
            ) &&
            lowercaseHost.endsWith(".ts.net") &&
            lowercaseHost.length() > ".ts.net".length() &&
            Intrinsics.areEqual(uri.getPath(), "/douyin-local") &&
            uri.getRawQuery() == null &&
            uri.getFragment() == null;
        // The length test rejects a bare ".ts.net" (7 chars) but accepts "a.ts.net" (8). A
        // rejected start stops the whole service, and onDestroy then cancels any poll task begun
        // by an earlier valid start.
        if (!tailscaleHttps) {
            stopSelf();
            return START_NOT_STICKY;
        }
        baseUrl = requestedBaseUrl;
        deviceId =
            intent == null
                ? ""
                : java.util.Objects.toString(
                    intent.getStringExtra("deviceId"),
                    ""
                );
        deviceToken =
            intent == null
                ? ""
                : java.util.Objects.toString(
                    intent.getStringExtra("deviceToken"),
                    ""
                );
        Collection<String> jobIds =
            intent == null
                ? null
                : intent.getStringArrayListExtra("jobIds");
        if (jobIds == null) {
            jobIds = Collections.emptyList();
        }
        // Ids already tracked are ignored, so the count is the total distinct: tracking {a, b} and
        // receiving [b, c] gives 3.
        trackedJobIds.addAll(jobIds);
        Notification notification =
            buildTrackingNotification(
                "正在跟踪 " +
                trackedJobIds.size() +
                " 个电脑任务"
            );
        // The same id 1001 on every start replaces the ongoing notification instead of stacking a
        // new one.
        startForeground(1001, notification);
        // A new task is submitted only when none exists or the last one finished, so repeated
        // starts while polling just add ids.
        if (pollTask == null || pollTask.isDone()) {
            pollTask =
                executor.submit(new IndexedRunnable(4, this));
        }
        // Not sticky: after the process is killed the system does not restart the service with a
        // null intent.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        if (pollTask != null) {
            // cancel(true) interrupts the running task, and shutdownNow then drops anything still
            // queued.
            pollTask.cancel(true);
        }
        executor.shutdownNow();
        super.onDestroy();
    }

    public final Notification buildTrackingNotification(String text) {
        NotificationBuilder builder =
            new NotificationBuilder(this, channelId);
        builder.notification.icon = R.mipmap.ic_launcher;
        builder.contentTitle =
            NotificationBuilder.limitLength("抖音本地解析");
        builder.contentText = NotificationBuilder.limitLength(text);
        // Ongoing, and alert only once.
        builder.addFlag(Notification.FLAG_ONGOING_EVENT);
        builder.addFlag(Notification.FLAG_ONLY_ALERT_ONCE);
        return builder.build();
    }

    public final void postJobNotification(
        String jobId,
        String status,
        String text
    ) {
        // Only the exact status "completed" gets the fixed line; any other status is appended
        // after a prefix.
        String statusLine =
            status.equals("completed")
                ? "任务已完成"
                : "任务结束：".concat(status);
        NotificationBuilder builder =
            new NotificationBuilder(this, channelId);
        builder.notification.icon = R.mipmap.ic_launcher;
        // The title takes at most the first 80 characters of text before limitLength.
        builder.contentTitle =
            NotificationBuilder.limitLength(
                StringsKt.take(text, 80)
            );
        builder.contentText = NotificationBuilder.limitLength(statusLine);
        // Auto cancel.
        builder.addFlag(Notification.FLAG_AUTO_CANCEL);
        Notification notification = builder.build();
        // The notification id is jobId.hashCode(), so a second post for the same job replaces the
        // first.
        getSystemService(NotificationManager.class)
            .notify(jobId.hashCode(), notification);
    }

    public final JSONObject fetchJobResult(String jobId)
        throws IOException, JSONException {
        URL url = new URL(baseUrl + "/v1/jobs/" + jobId);
        HttpURLConnection connection =
            (HttpURLConnection)url.openConnection();
        try {
            connection.setRequestMethod("GET");
            // Connect times out after 10 s and read after 60 s; either raises an IOException to
            // the caller.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty(
                "Authorization",
                "Bearer " + deviceToken
            );
            connection.setRequestProperty(
                "X-VelvoVia-Device",
                deviceId
            );
            int statusCode = connection.getResponseCode();
            InputStream stream;
            // On a non-2xx status the error stream is read so its JSON can still be parsed; if
            // there is none, requireNonNull throws.
            if (statusCode >= 200 && statusCode < 300) {
                stream = connection.getInputStream();
            } else {
                stream = connection.getErrorStream();
            }
            BufferedReader reader =
                new BufferedReader(
                    new InputStreamReader(
                        Objects.requireNonNull(stream),
                        Charsets.UTF_8
                    ),
                    8192
                );
            String responseBody;
            try (
                BufferedReader ignored = reader;
            ) {
                StringWriter output = new StringWriter();
                char[] buffer = new char[8192];
                for (
                    int count = reader.read(buffer);
                    count >= 0;
                    count = reader.read(buffer)
                ) {
                    output.write(buffer, 0, count);
                }
                responseBody = output.toString();
            }
            // The body is parsed before the status is checked, so a non-JSON error body raises
            // JSONException rather than the IllegalStateException below.
            JSONObject payload = new JSONObject(responseBody);
            if (
                statusCode < 200 ||
                statusCode >= 300 ||
                !payload.optBoolean("ok")
            ) {
                // A non-2xx status or an "ok" field that is missing or false both end up here;
                // getJSONObject then throws if "result" is absent or not an object.
                throw new IllegalStateException("Check failed.");
            }
            return payload.getJSONObject("result");
        } finally {
            // Disconnect runs on every path, including thrown exceptions.
            connection.disconnect();
        }
    }
}
