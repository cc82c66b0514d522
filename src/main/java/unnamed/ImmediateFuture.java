/*
 * AsyncResult that is already complete: each listener goes straight to its executor; NULL_RESULT
 * is one shared instance.
 */
package unnamed;

import java.util.concurrent.Executor;

/** A future that is already complete. */
public final class ImmediateFuture implements AsyncResult {
    public static final AsyncResult NULL_RESULT = new ImmediateFuture();

    @Override
    public void addListener(Executor executor, Runnable listener) {
        executor.execute(listener);
    }
}
