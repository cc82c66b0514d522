/*
 * When run, passes the stored typeface to the font request callback's onTypefaceRetrieved, so the
 * result is delivered on whichever thread runs the task.
 */
package unnamed;

import android.graphics.Typeface;
import android.provider.FontsContract;

/** Kind 1: hands the loaded typeface to the callback. */
public final class TypefaceTask implements Runnable {
    public final int kind;
    public final FontsContract.FontRequestCallback callback;
    public final Typeface typeface;

    public TypefaceTask(int kind, FontsContract.FontRequestCallback callback, Typeface typeface) {
        this.kind = kind;
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
