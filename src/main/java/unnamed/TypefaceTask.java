package unnamed;

import android.graphics.Typeface;

/** Kind 1: hands the loaded typeface to the callback. */
public final class TypefaceTask implements Runnable {
    public final int kind;
    public final FontLoadCallback callback;
    public final Typeface typeface;

    public TypefaceTask(int kind, FontLoadCallback callback, Typeface typeface) {
        this.kind = kind;
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
