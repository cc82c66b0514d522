/*
 * Robolectric tests for UnifiedHandler used as a Flow, where the leading number picks the
 * behaviour: 22 runs a completion action, 23 a start action, 24 catches, 25 accumulates and 26
 * takes while a predicate holds. Hand-made flows emit given values and may then throw, and toList
 * collects one inside runBlocking. Two further tests cover ScheduledSyncCoroutine writing a delay
 * that StoreAccess reads back, and DelayedTask ordering, queueing and disposal in a TaskHeap.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FlowsTest {
    private val boom = IllegalStateException("boom")

    /**
     * Emits the values in order and then throws failure if one is given, so a flow can end in an
     * error after some values.
     */
    private fun flowOf(vararg values: Any?, failure: Throwable? = null) = object : Flow<Any?> {
        override suspend fun collect(collector: FlowCollector<Any?>) {
            values.forEach { collector.emit(it) }
            failure?.let { throw it }
        }
    }

    /** A UnifiedHandler that only passes the values on, for kinds that need one upstream. */
    private fun upstream(vararg values: Any?, failure: Throwable? = null) =
        UnifiedHandler(23, flowOf(*values, failure = failure), StartAction { })

    private fun Flow<Any?>.toList(): List<Any?> = runBlocking {
        val values = mutableListOf<Any?>()
        collect { values.add(it) }
        values
    }

    @Test
    fun completionAndStartActionsRunAroundTheUpstream() {
        val causes = mutableListOf<Throwable?>()
        // Records every cause and emits "end" only on normal completion; the next line shows that
        // a failure still reaches the action, then propagates unchanged.
        val action = CompletionAction { sink, cause -> causes.add(cause); if (cause == null) sink.emit("end") }
        assertEquals(listOf(1, 2, "end"), UnifiedHandler(22, action, flowOf(1, 2)).toList())
        assertSame(boom, assertThrows(IllegalStateException::class.java) { UnifiedHandler(22, action, flowOf(1, failure = boom)).toList() })
        assertEquals(listOf(null, boom), causes)

        assertEquals(listOf(0, 1), UnifiedHandler(23, flowOf(1), StartAction { it.emit(0) }).toList())
    }

    @Test
    fun catchHandsOnlyUpstreamFailuresToItsAction() {
        val action = CatchAction { sink, cause -> sink.emit(cause.message) }
        assertEquals(listOf(1, "boom"), UnifiedHandler(24, action, upstream(1, failure = boom)).toList())
        assertEquals(listOf(1), UnifiedHandler(24, action, upstream(1)).toList())
        val downstream = UnifiedHandler(24, action, upstream(1))
        // A failure thrown by the collector below is not handed to the action: the same boom comes
        // out of collect instead of an emitted message.
        assertSame(boom, assertThrows(IllegalStateException::class.java) { runBlocking { downstream.collect { throw boom } } })
    }

    @Test
    fun transformAccumulatesAndTakeWhileStopsQuietlyOnlyOnItsOwnAbort() {
        val sum = TwoArgFunction { total, value -> (total as Int) + (value as Int) }
        // The first value passes as is and each later one is added to the running total: 1, then 1
        // + 2 = 3, then 3 + 3 = 6.
        assertEquals(listOf(1, 3, 6), UnifiedHandler(25, sum, flowOf(1, 2, 3)).toList())

        val belowThree = SinkPredicate { (it as Int) < 3 }
        // 3 fails the predicate, so collection ends there without an error and 4 is never emitted.
        assertEquals(listOf(1, 2), UnifiedHandler(26, belowThree, upstream(1, 2, 3, 4)).toList())
        val foreign = FlowAbortedException("another sink")
        // An abort exception raised upstream rather than by this take-while is rethrown as the
        // same object.
        assertSame(foreign, assertThrows(FlowAbortedException::class.java) { UnifiedHandler(26, belowThree, upstream(1, failure = foreign)).toList() })
    }

    @Test
    fun scheduledSyncStoresTheDelayWhereTheStoreReadsItBack() {
        val context = RuntimeEnvironment.getApplication()
        val sync = ScheduledSyncCoroutine("timeOutDelay", StoragePlugin(context), 2.5, null)
        assertSame(Unit, sync.invoke(CoroutineScope(kotlin.coroutines.EmptyCoroutineContext), sync))
        val stored = ValueHandler { (it as Map<*, *>)["timeOutDelay"] }
        // The 2.5 comes back as the string "2.5" under the same key.
        assertEquals(listOf("2.5"), UnifiedHandler(0, stored, StoreAccess.of(context)).toList())

        sync.label = 2
        assertEquals(
            "call to 'resume' before 'invoke' with coroutine",
            assertThrows(IllegalStateException::class.java) { sync.invokeSuspend(Unit) }.message
        )
    }

    private class Task(nanos: Long) : DelayedTask(nanos) {
        override fun run() {}
    }

    @Test
    fun delayedTasksOrderEnqueueAndDispose() {
        // Gives -1 although MAX_VALUE is larger, because MAX_VALUE - MIN_VALUE wraps around to -1
        // and the order follows that difference.
        assertEquals(-1, Task(Long.MAX_VALUE).compareTo(Task(Long.MIN_VALUE)))
        val heap = TaskHeap()
        val flags = TaskFlags()
        val late = Task(100)
        assertEquals(0, late.tryEnqueue(50, heap, flags))
        assertEquals(50, heap.nanos)
        val early = Task(10)
        // Late is due at 100, before now = 120, so the heap's time moves up to 100, and early's 10
        // is raised to 100. With equal times, late, queued first, stays at the root.
        assertEquals(0, early.tryEnqueue(120, heap, flags))
        assertEquals(100, heap.nanos)
        assertEquals(100, early.delayNanos)
        assertSame(late, heap.items[0])

        late.dispose()
        assertSame(early, heap.items[0])
        assertEquals(-1, late.heapIndex)
        // Once disposed, a task gets 2 from tryEnqueue and cannot be given a heap again.
        assertEquals(2, late.tryEnqueue(0, heap, flags))
        assertThrows(IllegalArgumentException::class.java) { late.setHeap(heap) }
        TaskFlags.QUEUE_LIMITED.set(flags, 1)
        // With QUEUE_LIMITED set, tryEnqueue refuses any new task with 1.
        assertEquals(1, Task(5).tryEnqueue(0, heap, flags))
    }
}
