/*
 * Creates one single-thread executor lazily, the first time cameraExecutor's value is read.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CameraThreads {
    public final Lazy<Executor> cameraExecutor = LazyKt.lazy(Executors::newSingleThreadExecutor);
}
