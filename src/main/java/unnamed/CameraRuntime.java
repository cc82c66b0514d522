/*
 * Bundles the camera pieces: a background HandlerThread, named CameraX-scheduler and started on
 * construction, the registry of cameras in use, and an executor. The RotationTracker is built from
 * the given Context only on its first access.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CameraRuntime {
    public final CameraWorker worker = new CameraWorker("CameraX-scheduler");
    public final CameraRegistry registry = new CameraRegistry();
    public final Lazy<RotationTracker> rotationTracker;
    public final Executor executor;

    public CameraRuntime(Context context, Executor executor) {
        this.executor = executor;
        rotationTracker = LazyKt.lazy(() -> new RotationTracker(context));
    }
}
