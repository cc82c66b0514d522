/*
 * Reads an intent's EXTRA_STREAM extra as a Uri, or null when it is absent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public final class ParcelableExtras {
    private ParcelableExtras() {
    }

    public static Uri getStreamUri(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }
}
