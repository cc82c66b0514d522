/*
 * Writes a double value under a string key into the data store as a resumable coroutine state
 * machine. invoke builds a fresh copy through create and starts it. invokeSuspend issues the write
 * in state 0 and finishes in state 1 when the store resumes it.
 */
package unnamed

import android.content.Context
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class ScheduledSyncCoroutine(
    @JvmField val UTAG: String,
    @JvmField val context: StoragePlugin,
    @JvmField val timeOutDelay: Double,
    completion: TaskContinuation?
) : CoroutineLambda(2, completion), TwoArgFunction {
    /**
     * Step of the state machine: 0 before the write, 1 once the write has been issued, and any
     * other value makes invokeSuspend fail.
     */
    @JvmField
    var label: Int = 0

    override fun invoke(scope: Any?, completion: Any?): Any? {
        val taskScope = scope as TaskScope
        return (create(completion as TaskContinuation, taskScope) as ScheduledSyncCoroutine).invokeSuspend(Unit)
    }

    override fun create(completion: TaskContinuation, value: Any?): TaskContinuation {
        return ScheduledSyncCoroutine(UTAG, context, timeOutDelay, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                ResultChecks.throwOnFailure(result)
                val key = StringKey(UTAG)
                val appContext: Context = context.context
                val store = StoreAccess.of(appContext)
                val block = SetDoubleBlock(key, timeOutDelay, null)
                // Set before the call so that, if updateData suspends, the later resume enters
                // branch 1 instead of repeating the write.
                label = 1
                if (store.updateData(EditBlock(block, null, 1), this) === suspended) {
                    return suspended
                }
            }

            1 -> {
                ResultChecks.throwOnFailure(result)
            }

            else -> {
                error("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
