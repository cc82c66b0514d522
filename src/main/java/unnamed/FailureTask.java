/*
 * Runnable that reports a stored failure status to a FontsContract.FontRequestCallback, so the
 * report can be queued and run later on an executor or handler.
 */
package unnamed;

import android.provider.FontsContract;

public final class FailureTask implements Runnable {
    public final FontsContract.FontRequestCallback callback;
    public final int status;

    public FailureTask(FontsContract.FontRequestCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
