/*
 * Receives update events, one call per event.
 */
package unnamed;

public interface UpdateListener {
    void onEvent(UpdateEvent event);
}
