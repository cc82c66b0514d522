/*
 * Owns a HandlerThread, started in the constructor and ended by stop.
 */
package unnamed;

import android.os.HandlerThread;

/** The camera's background thread. */
public final class CameraWorker {
    public final HandlerThread thread;

    public CameraWorker(String name) {
        thread = new HandlerThread(name);
        thread.start();
    }

    public void stop() {
        // quitSafely first runs the messages already due.
        thread.quitSafely();
    }
}
