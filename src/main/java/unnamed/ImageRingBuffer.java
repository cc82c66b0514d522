/*
 * Deque of captured images with the newest at the head, so dequeueOldest takes from the tail.
 */
package unnamed;

import java.util.ArrayDeque;

/** Holds the newest images first. */
public final class ImageRingBuffer {
    public final Object lock = new Object();
    public final ArrayDeque<CapturedImage> images = new ArrayDeque<>();
    public final BufferCallback callback;

    public ImageRingBuffer(BufferCallback callback) {
        this.callback = callback;
    }

    public Object dequeueOldest() {
        // pollLast removes the oldest image, or returns null when the deque is empty.
        return images.pollLast();
    }
}
