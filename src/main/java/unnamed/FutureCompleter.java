package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** A future that is completed from outside; listeners run on their executors once it is. */
public final class FutureCompleter implements AsyncResult {
    private final CompletableFuture<Object> future = new CompletableFuture<>();

    public boolean set(Object value) {
        return future.complete(value);
    }

    @Override
    public void addListener(Executor executor, Runnable listener) {
        future.whenCompleteAsync((value, error) -> listener.run(), executor);
    }
}
