/*
 * Holds a single untyped service handle, set once at construction.
 */
package unnamed;

public final class ConnectionConfig {
    public final Object serviceHandle;

    public ConnectionConfig(Object serviceHandle) {
        this.serviceHandle = serviceHandle;
    }
}
