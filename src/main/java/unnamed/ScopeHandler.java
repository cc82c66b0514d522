/*
 * Handles a key event and reports through the callback whether it was handled.
 */
package unnamed;

import android.view.KeyEvent;

public interface ScopeHandler {
    void onKeyEvent(KeyEvent event, KeyEventCallback reply);
}
