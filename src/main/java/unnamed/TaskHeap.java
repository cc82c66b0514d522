/*
 * Keeps tasks in an array-backed min-heap under the object's monitor. add puts the task at the end
 * and sifts it up. removeAt moves the last task into the gap and sifts it whichever way restores
 * order. swap keeps each task's heapIndex equal to its slot, which is what lets removeAt find a
 * task by its index.
 */
package unnamed;

import java.util.Arrays;

/**
 * A binary heap of delayed tasks, earliest first by compareTo. Each task knows its index and its
 * heap while it is in one. nanos is the latest time the heap has reached.
 */
public final class TaskHeap extends ListNode {
    public DelayedTask[] items;
    public long nanos;
    private int size;

    public synchronized void add(DelayedTask task) {
        task.setHeap(this);
        // The array starts with 4 slots and doubles when full: 4, then 8, then 16.
        if (items == null) {
            items = new DelayedTask[4];
        } else if (size == items.length) {
            items = Arrays.copyOf(items, size * 2);
        }
        int index = size++;
        items[index] = task;
        task.heapIndex = index;
        siftUp(index);
    }

    @Override
    public synchronized DelayedTask removeAt(int index) {
        DelayedTask removed = items[index];
        size--;
        if (index < size) {
            swap(index, size);
            items[size] = null;
            // The moved task may be smaller than its new parent or larger than a child, and at
            // most one of the two sifts moves it.
            siftDown(index);
            siftUp(index);
        } else {
            items[size] = null;
        }
        // Detaching clears the task's heap and index, so it no longer claims a slot in this heap.
        removed.setHeap(null);
        removed.heapIndex = -1;
        return removed;
    }

    private void siftUp(int index) {
        while (index > 0) {
            // For example, slot 5's parent is (5-1)/2 = 2, and slot 2's children are slots 5 and
            // 6.
            int parent = (index - 1) / 2;
            if (items[parent].compareTo(items[index]) <= 0) {
                return;
            }
            swap(index, parent);
            index = parent;
        }
    }

    private void siftDown(int index) {
        while (true) {
            int child = 2 * index + 1;
            if (child >= size) {
                return;
            }
            if (child + 1 < size && items[child + 1].compareTo(items[child]) < 0) {
                child++;
            }
            if (items[index].compareTo(items[child]) <= 0) {
                return;
            }
            swap(index, child);
            index = child;
        }
    }

    private void swap(int first, int second) {
        DelayedTask task = items[first];
        items[first] = items[second];
        items[second] = task;
        items[first].heapIndex = first;
        items[second].heapIndex = second;
    }
}
