package unnamed;

import android.text.Editable;

/** The one editable factory that emoji views share. */
public final class WatcherEditableFactory extends Editable.Factory {
    public static final Object LOCK = new Object();
    public static volatile WatcherEditableFactory instance;
    public static volatile Class<?> watcherClass;
}
