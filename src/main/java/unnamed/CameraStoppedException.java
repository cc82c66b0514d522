/*
 * Checked exception with a fixed message, signalling that the camera isn't running.
 */
package unnamed;

public final class CameraStoppedException extends Exception {
    public CameraStoppedException() {
        super("The camera is not running");
    }
}
