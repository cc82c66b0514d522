/*
 * Callback receiving the ImageSource that has an image ready to acquire.
 */
package unnamed;

public interface ImageAvailableListener {
    void onImageAvailable(ImageSource source);
}
