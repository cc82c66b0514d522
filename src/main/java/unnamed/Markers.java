/*
 * Holds the shared DISPOSED marker, which prints as <REMOVED_TASK>.
 */
package unnamed;

public final class Markers {
    public static final Marker DISPOSED = new Marker("REMOVED_TASK");

    private Markers() {
    }
}
