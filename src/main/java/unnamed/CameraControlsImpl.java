package unnamed;

/** A camera's control: a zoom ratio goes into its repeating request options. */
public final class CameraControlsImpl {
    public final ZoomRatioSource zoom;
    public final RequestOptions options;

    public CameraControlsImpl(ZoomRatioSource zoom, RequestOptions options) {
        this.zoom = zoom;
        this.options = options;
    }

    public void setZoomRatio(float ratio) {
        zoom.setZoomRatio(ratio, options);
    }
}
