package unnamed;

import kotlinx.coroutines.DisposableHandle;

/**
 * A task that will go off at the given time.
 *
 * @property delayNanos Time in nanos at which this task goes off.
 */
public abstract class DelayedTask implements Runnable, Comparable, DisposableHandle
{
  public long delayNanos;
  /**
   * The index of this task inside its {@link TaskHeap}.
   * Meant to be used only internally.
   */
  public int heapIndex;
  /**
   * Holds the owning heap, or Markers.DISPOSED once disposed; after that it never changes.
   */
  private volatile Object _heap;
  
  public DelayedTask(long delayNanos)
  {
    this.delayNanos = delayNanos;
    heapIndex = -1;
  }
  
  @Override
  public final int compareTo(Object paramObject)
  {
    DelayedTask other = (DelayedTask)paramObject;
    // Times are compared by the sign of their difference rather than directly, so ordering holds
    // even when the nanosecond values wrap past Long.MAX_VALUE.
    long l = delayNanos - other.delayNanos;
    if (l > 0) {
      return 1;
    }
    if (l < 0) {
      return -1;
    }
    return 0;
  }
  
  /**
   * Disposes this delayed task.
   *
   * Disposing this task will remove it from its heap (if it is in one).
   */
  @Override
  public final void dispose()
  {
    synchronized (this)
    {
      // The task lock is taken before the heap lock, the same order tryEnqueue uses, so the two
      // never deadlock.
      Object localObject1 = _heap;
      Marker disposed = Markers.DISPOSED;
      if (localObject1 != disposed)
      {
        ListNode taskHeap;
        if (localObject1 instanceof TaskHeap) {
          taskHeap = (TaskHeap)localObject1;
        } else {
          taskHeap = null;
        }
        if (taskHeap != null)
        {
          synchronized (taskHeap)
          {
            // Re-read under the heap lock so a task that is not in a heap is not removed by its
            // stale index.
            if (_heap instanceof ListNode) {
              taskHeap.removeAt(heapIndex);
            }
          }
        }
        _heap = disposed;
      }
    }
  }
  
  /**
   * Tries to add this delayed task to the given heap.
   *
   * The heap's time is moved forward to the earlier of the given time and the time of its first
   * task, and this task's time is raised to the heap's time if it is earlier.
   *
   * Returns 0 when the task was added, 1 when the flag in {@code paramTaskFlags} is set, and 2 when
   * this task is already disposed.
   */
  public final int tryEnqueue(long paramLong, TaskHeap paramTaskHeap, TaskFlags paramTaskFlags)
  {
    synchronized (this)
    {
      if (_heap != Markers.DISPOSED)
      {
        synchronized (paramTaskHeap)
        {
          DelayedTask[] items = paramTaskHeap.items;
          DelayedTask first;
          if (items != null) {
            first = items[0];
          } else {
            first = null;
          }
          // The flag is checked only after both locks are held, so no task is added once it is
          // set.
          if (TaskFlags.QUEUE_LIMITED.get(paramTaskFlags) == 1) {
            return 1;
          }
          if (first == null) {
            paramTaskHeap.nanos = paramLong;
          } else {
            long firstNanos = first.delayNanos;
            // Example: heap at 100, first task at 90, given 120 gives 90, so the heap time stays
            // 100 and never moves back.
            if (firstNanos - paramLong < 0L) {
              paramLong = firstNanos;
            }
            if (paramLong - paramTaskHeap.nanos > 0L) {
              paramTaskHeap.nanos = paramLong;
            }
          }
          // A task whose time is before the heap's time is raised to it, so it never sorts ahead
          // of time already reached.
          if (delayNanos - paramTaskHeap.nanos < 0L) {
            paramLong = paramTaskHeap.nanos;
          } else {
            paramLong = delayNanos;
          }
          delayNanos = paramLong;
          paramTaskHeap.add(this);
          return 0;
        }
      }
    }
    return 2;
  }
  
  @Override
  public String toString()
  {
    return "Delayed[nanos=" + delayNanos + "]";
  }
  
  /**
   * Sets the given {@link TaskHeap} as the heap in which this task is living in.
   *
   * If this task is already disposed, the heap is not set and the requirement fails.
   */
  public final void setHeap(TaskHeap taskHeap)
  {
    // Once disposed, a task can never be given a heap again.
    if (_heap != Markers.DISPOSED)
    {
      _heap = taskHeap;
      return;
    }
    throw new IllegalArgumentException("Failed requirement.");
  }
}
