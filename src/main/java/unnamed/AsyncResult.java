/*
 * Minimal future contract: register a listener to run on a given executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface AsyncResult {
    void addListener(Executor executor, Runnable listener);
}
