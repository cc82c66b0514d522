package unnamed;

import android.net.Uri;
import android.util.Log;

import com.velvovia.companion.MainActivity;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/** Kind 23 hands share extras to the Dart side; kind 22 copies shared media first. */
public final class BoundRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Object value;

    public BoundRunnable(int kind, MainActivity activity, Object value) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22: {
                try {
                    File file = activity.copySharedMediaToCache((Uri) value);
                    activity.runOnUiThread(
                        new BoundRunnable(
                            23,
                            activity,
                            Collections.singletonMap("path", file.getAbsolutePath())
                        )
                    );
                } catch (Exception e) {
                    Log.e("MainActivity", "Failed to copy shared media", e);
                }
                return;
            }
            default: {
                // Once the Dart side has asked for the initial share, later shares go to it
                // at once; until then the newest waits in pendingExtras.
                if (activity.active) {
                    activity.channel.invokeMethod("onShare", value);
                } else {
                    activity.pendingExtras = (Map<String, String>) value;
                }
            }
        }
    }
}
