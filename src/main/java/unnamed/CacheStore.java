/*
 * Holder pairing an Android Context with a ResourceCache; both fields are final and set once.
 */
package unnamed;

import android.content.Context;

public final class CacheStore {
    public final Context context;
    public final ResourceCache cache;

    public CacheStore(Context context, ResourceCache cache) {
        this.context = context;
        this.cache = cache;
    }
}
