/*
 * Looks up the CameraManager system service from the held context again on each get() call.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraManager;

public final class ManagerProvider {
    public final Context context;

    public ManagerProvider(Context context) {
        this.context = context;
    }

    public CameraManager get() {
        return context.getSystemService(CameraManager.class);
    }
}
