/*
 * Enables an orientation listener at construction. On each known reading it rounds the degrees to
 * the nearest quarter turn, stores the result in rotation and tells every listener while holding
 * the shared lock. rotation stays -1 until the first reading arrives.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/** Follows the device's orientation as a rotation in degrees and tells its listeners. */
public final class RotationTracker {
    public final Object lock = new Object();
    public final List<IntConsumer> listeners = new ArrayList<>();
    public final OrientationEventListener orientationListener;
    public int rotation = -1;

    public RotationTracker(Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                synchronized (lock) {
                    // For example, 44 gives 0, 45 gives 90, 200 gives 245/90 = 2, which is 180,
                    // and 340 gives 385/90 = 4, which % 4 wraps to 0.
                    rotation = (orientation + 45) / 90 % 4 * 90;
                    for (IntConsumer listener : listeners) {
                        listener.accept(rotation);
                    }
                }
            }
        };
        orientationListener.enable();
    }
}
