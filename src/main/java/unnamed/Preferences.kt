package unnamed

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class StoragePlugin(@JvmField val context: Context)

interface TaskContinuation

typealias TaskScope = CoroutineScope

fun interface TwoArgFunction {
    fun invoke(first: Any?, second: Any?): Any?
}

/** A suspend lambda written out: create() makes a fresh instance, invokeSuspend() runs it. */
abstract class CoroutineLambda(
    @JvmField val arity: Int,
    @JvmField val completion: TaskContinuation?
) : TaskContinuation {
    abstract fun create(completion: TaskContinuation, value: Any?): TaskContinuation

    abstract fun invokeSuspend(result: Any?): Any?
}

object ResultChecks {
    /** Throws the failure that a resumed result carries. */
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is Result<*>) {
            result.getOrThrow()
        }
    }
}

class StringKey(@JvmField val name: String)

/** Writes a double under its key, as its decimal text. */
class SetDoubleBlock(
    @JvmField val key: StringKey,
    @JvmField val value: Double,
    completion: TaskContinuation?
) {
    fun invoke(editor: SharedPreferences.Editor) {
        editor.putString(key.name, value.toString())
    }
}

class EditBlock(@JvmField val block: SetDoubleBlock, completion: TaskContinuation?, arity: Int) {
    fun invoke(editor: SharedPreferences.Editor) {
        block.invoke(editor)
    }
}

/** The app's preference store, kept where the platform keeps preferences. */
class PreferenceStore(@JvmField val preferences: SharedPreferences) {
    /** Applies the edit and answers the values it leaves; the write never suspends. */
    fun updateData(block: EditBlock, continuation: TaskContinuation): Any? {
        val editor = preferences.edit()
        block.invoke(editor)
        editor.commit()
        return preferences.all
    }

    suspend fun collect(sink: FlowCollector<Any?>) {
        sink.emit(preferences.all)
    }
}

object StoreAccess {
    @JvmStatic
    fun of(context: Context): PreferenceStore =
        PreferenceStore(context.getSharedPreferences("velvovia_preferences", Context.MODE_PRIVATE))
}
