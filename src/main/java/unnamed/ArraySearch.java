package unnamed;

public final class ArraySearch {
    private ArraySearch() {
    }

    /** The index of value in the first size elements, or ~(insertion point) when absent. */
    public static int binarySearch(int[] array, int size, int value) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            int middleValue = array[middle];
            if (middleValue < value) {
                low = middle + 1;
            } else if (middleValue > value) {
                high = middle - 1;
            } else {
                return middle;
            }
        }
        return ~low;
    }
}
