/*
 * A random-access List type whose sliceFrom(int) yields another FrozenList.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface FrozenList extends List, RandomAccess
{
  FrozenList sliceFrom(int paramInt);
}
