/*
 * Interface with no methods for events given to an update listener.
 */
package unnamed;

public interface UpdateEvent {
}
