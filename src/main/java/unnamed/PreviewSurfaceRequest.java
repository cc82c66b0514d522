/*
 * A provider hands over a surface, an executor and a completion callback through provideSurface.
 * close() later runs that callback on that executor with the surface. Both methods lock the
 * request, so reading and clearing the callback cannot interleave with a new provideSurface.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** Asks for a surface of a resolution; close() tells the provider the surface is done with. */
public final class PreviewSurfaceRequest {
    public final Size resolution;
    private Surface surface;
    private Executor executor;
    private Consumer<Object> onDone;

    public PreviewSurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public synchronized void provideSurface(
        Surface surface,
        Executor executor,
        Consumer<Object> onDone
    ) {
        this.surface = surface;
        this.executor = executor;
        this.onDone = onDone;
    }

    public synchronized void close() {
        if (onDone != null) {
            Consumer<Object> done = onDone;
            Surface used = surface;
            // Clearing onDone before dispatch makes a repeated close() do nothing, and a close()
            // before any provideSurface also does nothing.
            onDone = null;
            executor.execute(() -> done.accept(used));
        }
    }
}
