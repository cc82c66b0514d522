package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/** Hands frames to its surface processor on the processor's executor until released. */
public final class ProcessorNode {
    public final AtomicBoolean released = new AtomicBoolean();
    public final Executor executor;
    public final ImageSink surfaceProcessor;

    public ProcessorNode(Executor executor, ImageSink surfaceProcessor) {
        this.executor = executor;
        this.surfaceProcessor = surfaceProcessor;
    }

    /** Runs the task on the executor, or the fallback when the executor refuses it. */
    public void executeSafely(Runnable task, Runnable fallback) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            fallback.run();
        }
    }
}
