package unnamed;

/** Counts the images that pass through and forwards them. */
public final class ImageForwarder {
    public final Object lock = new Object();
    public final ImageAvailableListener delegate;
    public int imageCount;

    public ImageForwarder(ImageAvailableListener delegate) {
        this.delegate = delegate;
    }

    public void handleImage(ImageSource source) {
        delegate.onImageAvailable(source);
    }
}
