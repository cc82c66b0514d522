/*
 * Runs one of two actions chosen by kind. Kind 7 removes a camera from the registry's releasing
 * set under the registry's lock. When that empties the set while a deinit completer is pending, it
 * completes the completer and clears both it and the future, so a later deinit starts fresh. Any
 * other kind completes the completer held in value with null.
 */
package unnamed;

/**
 * Kind 7: a camera of the registry is released; the last one completes the deinit completer.
 * Kind 9: completes the completer.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public TaskRunnable(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                CameraRegistry registry = (CameraRegistry) owner;
                synchronized (registry.lock) {
                    registry.releasingCameras.remove(value);
                    if (registry.releasingCameras.isEmpty() && registry.deinitCompleter != null) {
                        registry.deinitCompleter.set(null);
                        // Because the fields are cleared under the lock, only one run completes a
                        // given completer.
                        registry.deinitCompleter = null;
                        registry.deinitFuture = null;
                    }
                }
                return;
            }
            default: {
                ((FutureCompleter) value).set(null);
            }
        }
    }
}
