/*
 * Callback receiving an available image as an untyped Object.
 */
package unnamed;

public interface ImageSink {
    void onImageAvailable(Object image);
}
