/*
 * Holds two final values compared and hashed by both; neither may be null, because equals and
 * hashCode call methods on them.
 */
package unnamed;

public final class Pair {

  public final Object first;

  public final Object second;

  public Pair(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Pair)) {
      return false;
    }

    Pair p = (Pair) o;
    return p.first.equals(first) && p.second.equals(second);
  }

  @Override
  public int hashCode() {
    // XOR ignores order: Pair(a, b) and Pair(b, a) hash alike, and Pair(x, x) hashes to 0.
    return first.hashCode() ^ second.hashCode();
  }

  @Override
  public String toString() {
    return "Pair{" +
        first +
        " " +
        second +
        "}";
  }
}
