/*
 * Merges many unrelated callbacks, flows and builders into one class whose behaviour is chosen by
 * kind. Two untyped slots, primary and secondary, carry the state, and each method casts them to
 * its own types. A call therefore only works on an instance built by the matching constructor,
 * because a wrong slot type throws ClassCastException. Some instances wrap others: kind 15 nests a
 * kind 14 instance, message replies go through a kind 8 wrapper around the receiving handler, and
 * flow kinds 24 and 26 read another UnifiedHandler from primary.
 */
package unnamed

import android.graphics.Rect
import android.hardware.biometrics.BiometricPrompt
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.provider.FontsContract
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.util.Range
import android.view.KeyEvent
import java.lang.annotation.Annotation
import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class UnifiedHandler : SignalSink, ZoomRatioSource, ListenerHolder,
    ImageSink, ErrorCallback, ScopeHandler, Flow<Any?>, AuthCallback, ClosableSink {

    /** Selects which of the merged behaviours this instance has. */
    @JvmField
    val kind: Int

    /**
     * First untyped slot, read only through casts, so what it holds must match the methods used
     * for this kind.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second untyped slot; some builders leave it null until a setter or addAnnotation fills it.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Only kinds 14, 15 and 16 get special slots; any other kind gets a ReentrantLock and an empty
     * LinkedHashMap.
     */
    constructor(kind: Int) {
        this.kind = kind
        val initialState = InitialState.INSTANCE
        when (kind) {
            14 -> {
                primary = SessionProxy()
                secondary = MutableStateFlow(initialState)
            }

            15 -> {
                val box = StateBox()
                box.value = MutableStateFlow(initialState)
                primary = box
                // The nested kind 14 instance brings its own SessionProxy and state flow,
                // alongside the boxed flow kept in primary.
                secondary = UnifiedHandler(14)
            }

            16 -> {
                primary = DefaultHandler.INSTANCE
                secondary = DefaultListener.INSTANCE
            }

            else -> {
                primary = ReentrantLock()
                secondary = LinkedHashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Leaves both slots null, so buildParameters and buildKeysetHandle fail until the size and
     * variant are stored; flag is not used.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Stores the slots in the order given; DEFAULT_INSTANCE uses this form with two Pair values.
     */
    constructor(primaryX: Any?, secondaryX: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        primary = primaryX
        secondary = secondaryX
    }

    /**
     * Kind 5 keeps the name in secondary and the source in primary; options are not stored.
     */
    constructor(name: String, source: StreamSource, options: ChannelOptions?) {
        kind = 5
        secondary = name
        primary = source
    }

    constructor(messenger: Messenger) {
        kind = 7
        // The channel gets this instance as its stream handler; setListener later stores a sink in
        // primary and onCancel clears it.
        val eventChannel = EventChannelRef(messenger, "dev.steenbakker.mobile_scanner/scanner/event", 0)
        secondary = eventChannel
        eventChannel.setStreamHandler(this)
    }

    /**
     * Kind 29 serves onKeyEvent, which reads the combiner from secondary and the channel from
     * primary.
     */
    constructor(keyEventChannel: KeyEventChannel) {
        kind = 29
        secondary = CharacterCombiner()
        primary = keyEventChannel
    }

    /**
     * Takes secondary before primary, the reverse of the four-argument form; fromDescriptor and
     * onMessage both rely on this order.
     */
    constructor(kind: Int, secondaryX: Any?, primaryX: Any?) {
        this.kind = kind
        secondary = secondaryX
        primary = primaryX
    }

    /**
     * Kind 13 holds the capture handle and an optional state.
     */
    constructor(handle: CaptureHandle, state: CaptureState?) {
        kind = 13
        primary = handle
        secondary = state
    }

    /**
     * Kind 12 is what openCamera expects: a manager provider in primary and the camera threads in
     * secondary.
     */
    constructor(managerProvider: ManagerProvider, threads: CameraThreads) {
        kind = 12
        primary = managerProvider
        secondary = threads
    }

    /**
     * Kind 20 keeps the channel and the glyph checker that hasGlyph reads from secondary; options
     * are dropped.
     */
    constructor(channel: ChannelInfo?, options: ChannelOptions?, checker: GlyphChecker?) {
        kind = 20
        primary = channel
        secondary = checker
    }

    /**
     * Kind 21 builds an AnnotatedValue; secondary stays null until addAnnotation creates the map.
     */
    constructor(description: String?) {
        kind = 21
        secondary = null
        primary = description
    }

    /**
     * Kind 19 attaches a text watcher to the view and gives it the shared editable factory.
     */
    constructor(editText: EmojiInputView) {
        kind = 19
        primary = editText
        val watcher = InputWatcher(editText)
        secondary = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked lazy creation: the second check inside the lock ensures that only one
        // factory is stored even when two views race here.
        if (WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.LOCK) {
                if (WatcherEditableFactory.instance == null) {
                    val factory = WatcherEditableFactory()
                    // A failed class lookup leaves watcherClass unset, but the factory is still
                    // installed.
                    try {
                        WatcherEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            WatcherEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // the watcher class is optional
                    }
                    WatcherEditableFactory.instance = factory
                }
            }
        }
        // Every view built this way shares the same factory instance.
        editText.setEditableFactory(WatcherEditableFactory.instance)
    }

    /**
     * Needs a kind 12 instance; the finally block ends the trace section even when openCamera
     * throws.
     */
    @Throws(CameraAccessException::class)
    fun openCamera(cameraId: String, callback: CameraDevice.StateCallback) {
        val manager = (primary as ManagerProvider).get() as CameraManager
        val sectionName = TraceNames.forCamera(cameraId) + "#openCamera"
        try {
            Trace.beginSection(sectionName)
            val executor = (secondary as CameraThreads).cameraExecutor.value as Executor
            manager.openCamera(cameraId, executor, callback)
        } finally {
            Trace.endSection()
        }
    }

    /**
     * The message is only queued on the main looper, so it is handled on the main thread after
     * this returns.
     */
    fun sendOnMainThread(msg: Map<*, *>) {
        Handler(Looper.getMainLooper())
            .post(MainThreadTask(1, this, msg))
    }

    /**
     * Sets the key size in bytes; the allowed sizes depend on [kind].
     *
     * @throws InvalidAlgorithmParameterException If `size` is not an allowed size.
     */
    @Throws(InvalidAlgorithmParameterException::class)
    fun setKeySize(size: Int) {
        // For example, 48 is accepted by any kind other than 2 but rejected for kind 2, which
        // takes only 16 or 32.
        when (kind) {
            2 -> {
                if (size != 16 && size != 32) {
                    throw InvalidAlgorithmParameterException(
                        String.format(
                            "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                            size
                        )
                    )
                }
                // The size is kept in primary, where buildParameters and buildKeysetHandle read
                // it.
                this.primary = size
            }

            else -> {
                if (size != 32 && size != 48 && size != 64) {
                    throw InvalidAlgorithmParameterException(
                        String.format(
                            "Invalid key size %d; only 32-byte, 48-byte and 64-byte AES-SIV keys are supported",
                            size
                        )
                    )
                }
                this.primary = size
            }
        }
    }

    /** Stores the annotation under its annotation type, replacing any earlier one. */
    fun addAnnotation(annotation: Annotation) {
        // Creates the map on first use, so instances with no annotations keep secondary null.
        if (secondary as HashMap<Any?, Any?>? == null) {
            secondary = HashMap<Any?, Any?>()
        }
        (secondary as HashMap<Any?, Any?>)[annotation.annotationType()] = annotation
    }

    /**
     * Builds the storage cipher from the authenticated cipher; a null result fails at the non-null
     * assertion and is reported through onError like any other exception.
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
        val callback = primary as AuthCallback
        try {
            val storageCipherHolder = secondary as StorageCipherHolder
            storageCipherHolder.storageCipher =
                storageCipherHolder.cipherFactory.createCipher(storageCipherHolder.context, result!!.cryptoObject.cipher)
            Log.d("FlutterSecureStorage", "Biometric authentication succeeded")
        } catch (e: Exception) {
            Log.e("FlutterSecureStorage", "Failed to initialize storage cipher after authentication", e)
            callback.onError(e)
        }
        callback.onAuthenticationSucceeded(null)
    }

    /**
     * Only down and up events are forwarded; every other action is answered as not handled.
     */
    override fun onKeyEvent(event: KeyEvent, reply: KeyEventCallback) {
        val action = event.action
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            // Only interpret key up and key down, not multiple key at once
            reply.onKeyEventHandled(false)
            return
        }

        // The combiner may merge a pending dead key with this key; its output fills character,
        // while codePoint and plainCodePoint keep the raw values.
        val unicodeChar = (secondary as CharacterCombiner).applyCombiningCharacter(event.unicodeChar)
        // Only ACTION_UP gets past the check besides ACTION_DOWN, so any action other than down
        // means key up.
        val isKeyUp = action != KeyEvent.ACTION_DOWN
        (primary as KeyEventChannel).channel
            .send(
                hashMapOf<String, Any>(
                    "type"
                            to if (isKeyUp) "keyup" else "keydown",
                    "keymap"
                            to "android",
                    "flags"
                            to event.flags,
                    "plainCodePoint"
                            to event.getUnicodeChar(0),
                    "codePoint"
                            to event.unicodeChar,
                    "keyCode"
                            to event.keyCode,
                    "scanCode"
                            to event.scanCode,
                    "metaState"
                            to event.metaState,
                    "character"
                            to unicodeChar.toString(),
                    "source"
                            to event.source,
                    "deviceId"
                            to event.deviceId,
                    "repeatCount"
                            to event.repeatCount
                ),
                DispatchHandler(
                    5, DispatchHandler(4, reply)
                )
            )
    }

    override fun getMaxZoomRatio(): Float {
        // secondary holds the zoom range; the upper bound is converted to Float.
        return ((secondary as Range<*>).upper as Number).toFloat()
    }

    override fun onImageAvailable(image: Any?) {
        // If the processor has already been released, the frame is closed right away; otherwise it
        // is handed to executeSafely in two tasks.
        val frame = image as SurfaceOutputHandle
        val processorNode = (secondary as ProcessorRef).processor as ProcessorNode
        if (processorNode.released.get()) {
            frame.close()
        } else {
            processorNode.executeSafely(MainThreadTask(17, processorNode, frame), CloseTask(7, frame))
        }
    }

    override fun getSensorActiveArraySize(): Rect {
        val characteristics = (primary as CameraInfo).characteristics
        // Reads the active array rectangle through the cached characteristics of the camera in
        // primary.
        return (characteristics as CharacteristicsCache).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) as Rect
    }

    /**
     * Called through the stream handler role; the sink replaces any previous one in primary.
     */
    override fun setListener(sink: StreamSink?) {
        primary = sink
    }

    override fun getMinZoomRatio(): Float {
        // Lower bound of the same range that getMaxZoomRatio reads.
        return ((secondary as Range<*>).lower as Number).toFloat()
    }

    /**
     * Collects the zoom keys, adding the settings override key only on API 34 and up where it
     * exists, and asks options to remove them at default priority.
     */
    override fun buildRepeatingRequest(options: RequestOptions): PendingResult {
        val optionalRequestList: ArrayList<CaptureRequest.Key<*>> =
            arrayListOf(
                CaptureRequest.CONTROL_ZOOM_RATIO
            )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            optionalRequestList.add(CaptureRequest.CONTROL_SETTINGS_OVERRIDE)
        }
        return options.removeKeys(optionalRequestList, RequestPriority.DEFAULT)
    }

    /**
     * Both slots must be set: a missing size fails first, then a missing variant, each with
     * IllegalStateException, so a null is never returned.
     */
    fun buildParameters(): KeyParameters? {
        val size = primary as Int?
        if (size != null) {
            if (secondary as KeyVariant? != null) {
                return KeyParameters(size, secondary as KeyVariant)
            }
            error("Variant is not set")
        }
        error("Key size is not set")
    }

    override fun onError(e: Exception) {
        (primary as AuthCallback).onError(e)
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            // Kind 22 runs the upstream, then the completion action with a null cause; on upstream
            // failure the action gets the cause and the error is rethrown.
            22 -> {
                val action = secondary as CompletionAction
                try {
                    (primary as Flow<*>).collect(collector)
                } catch (e: Throwable) {
                    // the action also runs when the upstream fails
                    FlowCompletion.invokeSafely(ThrowingSink(e), action, e)
                    throw e
                }
                // The action emits through a SafeSink bound to the current coroutine context,
                // which is released even if the action throws.
                val safeSink = SafeSink(collector, coroutineContext)
                try {
                    action.invoke(safeSink, null)
                } finally {
                    safeSink.release()
                }
            }

            // Kind 23 lets the start action emit first and then collects the flow in secondary
            // into the same collector.
            23 -> {
                val safeSink = SafeSink(collector, coroutineContext)
                try {
                    (primary as StartAction).invoke(safeSink)
                } finally {
                    safeSink.release()
                }
                (secondary as Flow<*>).collect(collector)
            }

            // Kind 24 runs the catch action only when the upstream ended with a cause; a null
            // cause means normal completion.
            24 -> {
                val cause = FlowCatching.catchFrom(primary as UnifiedHandler, collector)
                if (cause == null) {
                    return
                }
                (secondary as CatchAction).invoke(collector, cause)
            }

            // Kind 25 creates a fresh ObjectRef on each collection, so state held by the
            // transforming sink is not shared between collectors.
            25 -> {
                (primary as Flow<*>).collect(
                    TransformingSink(Ref.ObjectRef<Any?>(), collector, secondary as TwoArgFunction)
                )
            }

            // Kind 26 stops early through a FlowAbortedException; only an abort raised by its own
            // sink is swallowed, and one from any other sink propagates.
            26 -> {
                val sink = ForwardingSink(2, secondary as SinkPredicate, collector)
                try {
                    (primary as UnifiedHandler).collect(sink)
                } catch (e: FlowAbortedException) {
                    // only an abort raised by this sink ends the collection quietly
                    if (e.owner !== sink) {
                        throw e
                    }
                    // Even after a quiet abort, a cancelled coroutine still ends with
                    // CancellationException instead of returning normally.
                    coroutineContext.ensureActive()
                }
            }

            else -> {
                (primary as PreferenceStore).collect(ForwardingSink(4, collector, secondary as ValueHandler))
            }
        }
    }

    /**
     * The bounds are inclusive: with a range of 1.0 to 8.0, a ratio of 8.0 passes and 8.5 throws
     * IllegalArgumentException.
     */
    override fun setZoomRatio(ratio: Float, options: RequestOptions): PendingResult? {
        val minZoomRatio = getMinZoomRatio()
        if (ratio <= getMaxZoomRatio() && minZoomRatio <= ratio) {
            val repeatingRequestOptions: LinkedHashMap<CaptureRequest.Key<*>, Any> =
                linkedMapOf(CaptureRequest.CONTROL_ZOOM_RATIO to ratio)
            // The zoom override is added only when the device lists it among its available
            // overrides, on API 34 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val characteristics = (primary as CameraInfo).characteristics
                val availableOverrides = (characteristics as CharacteristicsCache).get(
                    CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES
                ) as IntArray?
                if (availableOverrides != null &&
                    CaptureRequest.CONTROL_SETTINGS_OVERRIDE_ZOOM in availableOverrides
                ) {
                    repeatingRequestOptions[CaptureRequest.CONTROL_SETTINGS_OVERRIDE] =
                        CaptureRequest.CONTROL_SETTINGS_OVERRIDE_ZOOM
                }
            }
            return RequestOptions.withOptions(options, repeatingRequestOptions)
        }
        throw IllegalArgumentException("Failed requirement.")
    }

    /**
     * Same order of checks as buildParameters, but with a keyset variant.
     */
    fun buildKeysetHandle(): KeysetParameters? {
        val size = primary as Int?
        if (size != null) {
            if (secondary as KeysetVariant? != null) {
                return KeysetParameters(size, secondary as KeysetVariant)
            }
            error("Variant is not set")
        }
        error("Key size is not set")
    }

    /**
     * Copies the map before wrapping it, so later addAnnotation calls do not change a value
     * already built; with no annotations the empty map is used.
     */
    fun build(): AnnotatedValue {
        return AnnotatedValue(
            primary as String?,
            if (secondary as HashMap<*, *>? == null) Collections.EMPTY_MAP
            else Collections.unmodifiableMap(HashMap(secondary as HashMap<*, *>))
        )
    }

    /**
     * Decodes the message with the channel codec and passes a kind 8 wrapper as the reply; a
     * RuntimeException is logged and answered with null, so the sender still gets a reply.
     */
    override fun onMessage(messageBytes: ByteBuffer, reply: ReplySink) {
        val channel = secondary as ChannelInfo
        try {
            (primary as ChannelMessageHandler).onMessage(
                (channel.codec as ChannelCodec).decodeMessage(messageBytes),
                UnifiedHandler(8, this, reply)
            )
        } catch (e: RuntimeException) {
            Log.e("BasicMessageChannel#" + channel.name as String, "Failed to handle message", e)
            reply.reply(null)
        }
    }

    override fun onCancel() {
        primary = null
    }

    /**
     * Runs on the kind 8 wrapper: secondary is the handler that created it, and that handler's
     * secondary holds the codec used to encode the reply.
     */
    override fun handleReply(reply: Any?) {
        val channel = (secondary as UnifiedHandler).secondary as ChannelInfo
        (primary as ReplySink).reply((channel.codec as ChannelCodec).encodeMessage(reply))
    }

    /**
     * The paint is checked only once per entry: state 0 means not yet checked, and later calls
     * return the stored answer.
     */
    fun hasGlyph(proposedSequence: CharSequence, start: Int, end: Int, entry: GlyphEntry): Boolean {
        if (entry.glyphState == 0) {
            val checker = secondary as GlyphChecker
            val metadataItem = entry.metadataItem()
            val offset = metadataItem.fieldOffset(8)
            if (offset != 0) {
                metadataItem.buffer.getShort(offset + metadataItem.position)
            }
            // one reusable builder per thread
            val builders = GlyphChecker.BUILDER
            if (builders.get() == null) {
                builders.set(StringBuilder())
            }
            // The per-thread builder is reused, so setLength(0) clears text left over from earlier
            // calls.
            val builder = builders.get() as StringBuilder
            builder.setLength(0)
            // Copies the characters from start up to but excluding end, for example indices 2 and
            // 3 when start is 2 and end is 4.
            for (i in start until end) {
                builder.append(proposedSequence[i])
            }
            // 2: glyph present, 1: glyph missing
            entry.glyphState = if (checker.paint.hasGlyph(builder.toString())) 2 else 1
        }
        return entry.glyphState == 2
    }

    /**
     * Tells every registered session callback that the session is closed, passing the proxy from
     * primary; cameraId is not used.
     */
    fun notifyClosed(cameraId: String) {
        for (callback in (secondary as CallbackList).callbacks as List<CameraCaptureSession.StateCallback>) {
            callback.onClosed(primary as SessionProxy)
        }
    }

    /**
     * Same loop as notifyClosed, but reports a configure failure to each callback.
     */
    fun notifyConfigureFailed(cameraId: String) {
        for (callback in (secondary as CallbackList).callbacks as List<CameraCaptureSession.StateCallback>) {
            callback.onConfigureFailed(primary as SessionProxy)
        }
    }

    /**
     * A cancellation for target 2 is logged at debug level only; any other failure is logged as a
     * warning with the target name and the cause.
     */
    override fun onFailure(cause: Throwable?) {
        val target = (primary as OutputSpec).target
        if (target == 2 && cause is CancellationException) {
            Log.d(
                "DualSurfaceProcessorNode",
                "Downstream VideoCapture failed to provide Surface."
            )
            return
        }
        Log.w(
            "DualSurfaceProcessorNode",
            "Downstream node failed to provide Surface. Target: " + TargetNames.nameOf(target),
            cause
        )
    }

    /**
     * Same loop as notifyClosed, but reports a successful configuration.
     */
    fun notifyConfigured(cameraId: String) {
        for (callback in (secondary as CallbackList).callbacks as List<CameraCaptureSession.StateCallback>) {
            callback.onConfigured(primary as SessionProxy)
        }
    }

    /**
     * Status 0 hands the typeface to the delegate; any other status is passed on as a failure, in
     * both cases through the executor in secondary.
     */
    fun onEvent(event: FontLoadResult) {
        val executor = secondary as CallbackExecutor
        val delegate = primary as FontsContract.FontRequestCallback
        val status = event.status
        if (status == 0) {
            executor.execute(TypefaceTask(1, delegate, event.typeface))
            return
        }
        executor.execute(FailureTask(delegate, status))
    }

    companion object {
        /**
         * Shared kind 1 instance holding two Pair values set through the four-argument
         * constructor.
         */
        @JvmField
        val DEFAULT_INSTANCE = UnifiedHandler(
            unnamed.Pair(0.0f, 0.0f),
            unnamed.Pair(1.0f, 1.0f),
            1,
            false
        )

        @JvmStatic
        fun fromDescriptor(descriptor: SourceDescriptor): UnifiedHandler {
            // Keeps a copy of the labels in primary, so later changes to the descriptor's list do
            // not affect it.
            return UnifiedHandler(0, descriptor, ArrayList(descriptor.labels))
        }

        @JvmStatic
        fun delete(editable: Editable, event: KeyEvent, isBack: Boolean): Boolean {
            // Any modifier key returns false and leaves the text unchanged.
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                return false
            }

            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // A value of -1 means the editable has no selection.
            if (selectionStart == -1 || selectionEnd == -1) {
                return false
            }

            // Only a collapsed selection is handled.
            if (selectionStart != selectionEnd) {
                return false
            }

            // Only spans that touch the caret position are considered.
            val spans: Array<SpanMarker>? = editable.getSpans(
                selectionStart, selectionEnd, SpanMarker::class.java
            )
            if (spans != null && spans.isNotEmpty()) {
                for (span: SpanMarker in spans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    // With a span over 3 to 7, back at 7, forward at 3, or either key at 5 deletes
                    // the whole span. Only the first matching span is removed.
                    if ((isBack && spanEnd == selectionStart) || (!isBack && spanStart == selectionStart)
                        || (selectionStart > spanStart && selectionStart < spanEnd)
                    ) {
                        editable.delete(spanStart, spanEnd)
                        return true
                    }
                }
            }
            return false
        }
    }
}
