/*
 * Callback that is told whether a key event was handled.
 */
package unnamed;

public interface KeyEventCallback {
    void onKeyEventHandled(boolean handled);
}
