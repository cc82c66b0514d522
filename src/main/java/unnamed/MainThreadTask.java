package unnamed;

/** Kind 1 delivers an event to the stored stream sink; kind 17 hands a frame to the processor. */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public MainThreadTask(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 17: {
                ((ProcessorNode) owner).surfaceProcessor.onImageAvailable(value);
                return;
            }
            default: {
                // A cancelled listener leaves no sink, and the event is dropped.
                StreamSink sink = (StreamSink) ((UnifiedHandler) owner).primary;
                if (sink != null) {
                    sink.success(value);
                }
            }
        }
    }
}
