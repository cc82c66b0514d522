/*
 * Holds the ImageRingBuffer it was built with, in a final field.
 */
package unnamed;

public final class FocusedCaptureListener {
    public final ImageRingBuffer buffer;

    public FocusedCaptureListener(ImageRingBuffer buffer) {
        this.buffer = buffer;
    }
}
