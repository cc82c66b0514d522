/*
 * Background loop for the companion service: each round fetches the result of every tracked job
 * id, and once a job's status is neither queued nor running it posts a notification and drops the
 * id. When no id is left the service stops itself; rounds are two seconds apart, and interruption
 * ends the loop.
 */
package unnamed;

import android.util.Log;

import com.velvovia.companion.CompanionForegroundService;

import java.util.ArrayList;

import org.json.JSONObject;

/** Kind 4: polls every tracked job until none is left, pausing between rounds. */
public final class IndexedRunnable implements Runnable {
    public static final long POLL_PAUSE_MILLIS = 2000L;
    public final int kind;
    public final CompanionForegroundService service;

    public IndexedRunnable(int kind, CompanionForegroundService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            // Iterating over a copy lets finished ids be removed from the tracked set during the
            // round.
            for (String jobId : new ArrayList<>(service.trackedJobIds)) {
                try {
                    JSONObject job = service.fetchJobResult(jobId);
                    String status = job.optString("status");
                    // Queued and running jobs stay tracked; any other status has ended.
                    if (!status.equals("queued") && !status.equals("running")) {
                        service.postJobNotification(jobId, status, job.optString("text"));
                        service.trackedJobIds.remove(jobId);
                    }
                } catch (Exception e) {
                    // One failed poll is tried again next round.
                    Log.w("CompanionService", "Polling job " + jobId + " failed", e);
                }
            }
            // Checked after each round, so a set that starts empty stops the service at once,
            // without sleeping.
            if (service.trackedJobIds.isEmpty()) {
                service.stopSelf();
                return;
            }
            try {
                Thread.sleep(POLL_PAUSE_MILLIS);
            } catch (InterruptedException e) {
                // Interruption during the pause exits without stopping the service.
                return;
            }
        }
    }
}
