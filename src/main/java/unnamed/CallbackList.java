/*
 * Holds session state callbacks in a copy-on-write list, so an iteration keeps its snapshot while
 * callbacks are added or removed.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackList {
    public final List<CameraCaptureSession.StateCallback> callbacks = new CopyOnWriteArrayList<>();
}
