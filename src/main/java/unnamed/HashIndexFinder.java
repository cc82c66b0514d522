package unnamed;

import java.util.ConcurrentModificationException;

import kotlin.jvm.internal.Intrinsics;

public abstract class HashIndexFinder {
  /**
   * Returns index of an element that matches given {@code hash} and satisfies equality criterion
   * of {@code key}.
   */
  public static final int indexOf(HashArrayStore objectSet, Object key, int hash) {
    // Hashes must be sorted ascending so equal hashes sit together; keys are parallel to hashes.
    int size = objectSet.size;
    if (size == 0) {
      return -1;
    }
    
    int index;
    try {
      index = ArraySearch.binarySearch(objectSet.hashes, size, hash);
    } catch (IndexOutOfBoundsException e) {
      // A search running past the arrays means they shrank during the read, so it is reported as
      // concurrent modification.
      throw new ConcurrentModificationException();
    }

    if (index < 0) {
      return index;
    }
    
    if (Intrinsics.areEqual(key, objectSet.keys[index])) {
      return index;
    }

    // Finish the search to the right.
    int right = index + 1;
    while (right < size && objectSet.hashes[right] == hash) {
      if (Intrinsics.areEqual(key, objectSet.keys[right])) {
        return right;
      }
      right++;
    }
    
    // Finish the search to the left.
    for (int left = index - 1; left >= 0 && objectSet.hashes[left] == hash; left--) {
      if (Intrinsics.areEqual(key, objectSet.keys[left])) {
        return left;
      }
    }
    
    // not found
    return ~right;
  }
}
