package unnamed;

public final class FailureTask implements Runnable {
    public final FontLoadCallback callback;
    public final int status;

    public FailureTask(FontLoadCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
