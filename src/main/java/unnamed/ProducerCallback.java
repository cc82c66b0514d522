package unnamed;

import io.flutter.view.TextureRegistry;

/** Kind 1: when the producer cleans its surface up, the request is done with it. */
public final class ProducerCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public final Object request;

    public ProducerCallback(int kind, Object request) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public void onSurfaceCleanup() {
        ((PreviewSurfaceRequest) request).close();
    }
}
