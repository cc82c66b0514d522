/*
 * Attaches a surface to the preview surface request it is given.
 */
package unnamed;

public interface SurfaceAttacher {
    void attachSurface(PreviewSurfaceRequest request);
}
