/*
 * Empty marker interface; ImageRingBuffer keeps one instance as its callback.
 */
package unnamed;

public interface BufferCallback {
}
