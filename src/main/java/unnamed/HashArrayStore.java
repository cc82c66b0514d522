package unnamed;

/** Keys kept beside their hashes, sorted by hash, in the first size slots. */
public final class HashArrayStore {
    public int size;
    public int[] hashes;
    public Object[] keys;

    public HashArrayStore(int[] hashes, Object[] keys, int size) {
        this.hashes = hashes;
        this.keys = keys;
        this.size = size;
    }
}
