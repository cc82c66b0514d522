/*
 * Stand-in for the Flutter engine's texture registry interface (the engine is not served):
 * only the parts that the app's code calls.
 */
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    SurfaceProducer createSurfaceProducer();

    interface SurfaceProducer {
        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();

        void release();

        interface Callback {
            void onSurfaceCleanup();
        }
    }
}
