/*
 * Holds entries in an insertion-ordered map alongside a lock, a volatile version and a CacheStore.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;

public final class ResourceCache
{
  public final Object lock;
  public final LinkedHashMap entries;
  public volatile int version;
  public final CacheStore store;
  
  public ResourceCache(Context paramContext)
  {
    lock = new Object();
    LinkedHashMap localLinkedHashMap = new LinkedHashMap();
    entries = localLinkedHashMap;
    version = -1;
    // Constructed last, after the other fields are assigned, and handed this cache.
    store = new CacheStore(paramContext, this);
  }
}
