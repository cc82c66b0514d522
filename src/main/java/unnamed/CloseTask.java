package unnamed;

/** Kind 7: closes a frame that was not processed. */
public final class CloseTask implements Runnable {
    public final int kind;
    public final Object handle;

    public CloseTask(int kind, Object handle) {
        this.kind = kind;
        this.handle = handle;
    }

    @Override
    public void run() {
        ((SurfaceOutputHandle) handle).close();
    }
}
