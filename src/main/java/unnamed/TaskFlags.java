package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/** Flags of a task queue; queueLimited is 1 once the queue takes no more tasks. */
public final class TaskFlags {
    public static final AtomicIntegerFieldUpdater<TaskFlags> QUEUE_LIMITED =
        AtomicIntegerFieldUpdater.newUpdater(TaskFlags.class, "queueLimited");
    public volatile int queueLimited;
}
