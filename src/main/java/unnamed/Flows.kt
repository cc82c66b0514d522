package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun interface CompletionAction {
    suspend fun invoke(sink: FlowCollector<Any?>, cause: Throwable?)
}

fun interface StartAction {
    suspend fun invoke(sink: FlowCollector<Any?>)
}

fun interface CatchAction {
    suspend fun invoke(sink: FlowCollector<Any?>, cause: Throwable)
}

fun interface SinkPredicate {
    suspend fun test(value: Any?): Boolean
}

fun interface ValueHandler {
    suspend fun handle(value: Any?): Any?
}

object FlowCompletion {
    /** Runs the action; when it fails itself, the upstream cause is kept as suppressed. */
    suspend fun invokeSafely(sink: FlowCollector<Any?>, action: CompletionAction, cause: Throwable?) {
        try {
            action.invoke(sink, cause)
        } catch (e: Throwable) {
            if (cause != null && cause !== e) {
                e.addSuppressed(cause)
            }
            throw e
        }
    }
}

object FlowCatching {
    /**
     * Collects the flow into the collector and returns the flow's own failure, or null when it
     * completes. A failure of the collector is rethrown, not caught.
     */
    suspend fun catchFrom(flow: Flow<Any?>, collector: FlowCollector<Any?>): Throwable? {
        var downstream: Throwable? = null
        try {
            flow.collect { value ->
                try {
                    collector.emit(value)
                } catch (e: Throwable) {
                    downstream = e
                    throw e
                }
            }
        } catch (e: Throwable) {
            if (e === downstream) {
                throw e
            }
            return e
        }
        return null
    }
}

/** A sink of a failed flow: emitting into it rethrows the failure. */
class ThrowingSink(@JvmField val error: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw error
    }
}

/** Forwards while the collecting coroutine is active and until it is released. */
class SafeSink(@JvmField val sink: FlowCollector<Any?>, @JvmField val context: CoroutineContext) : FlowCollector<Any?> {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow emission after the collector was released" }
        context.ensureActive()
        sink.emit(value)
    }

    fun release() {
        released = true
    }
}

/** Emits the running accumulation: the first value, then operation(accumulator, value). */
class TransformingSink(
    @JvmField val accumulator: Ref.ObjectRef<Any?>,
    @JvmField val sink: FlowCollector<Any?>,
    @JvmField val operation: TwoArgFunction
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val current = accumulator.element
        accumulator.element = if (current == null) value else operation.invoke(current, value)
        sink.emit(accumulator.element)
    }
}

/** Kind 2 forwards while its predicate holds and then aborts; kind 4 maps through a handler. */
class ForwardingSink(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            2 -> {
                if (!(first as SinkPredicate).test(value)) {
                    throw FlowAbortedException(this)
                }
                (second as FlowCollector<Any?>).emit(value)
            }

            else -> (first as FlowCollector<Any?>).emit((second as ValueHandler).handle(value))
        }
    }
}

class FlowAbortedException(@JvmField val owner: Any?) :
    CancellationException("Flow was aborted, no more elements needed")
