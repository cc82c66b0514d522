/*
 * A surface output that can be closed.
 */
package unnamed;

public interface SurfaceOutputHandle {
    void close();
}
