/*
 * Adapts an Android Handler to Executor: each task is posted to the handler's queue and runs later
 * on its looper thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs callbacks on the handler's thread. */
public final class CallbackExecutor implements Executor {
    public final Handler handler;

    public CallbackExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
