package unnamed;

import android.graphics.Typeface;

public interface FontLoadCallback {
    void onTypefaceRetrieved(Typeface typeface);

    void onTypefaceRequestFailed(int reason);
}
