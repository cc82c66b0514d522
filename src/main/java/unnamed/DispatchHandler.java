/*
 * Routes many callback interfaces through one class: each instance holds an untyped target and an
 * int kind, and every interface method casts the target to the type it needs. Only accept,
 * onImageAvailable and shutdownInternal read kind to pick a branch; the other methods assume the
 * target already matches, and a mismatched target ends in a ClassCastException. The calls cover
 * channel requests from MainActivity, camera frames and preview surfaces, barcode-scanner task
 * completion, key-event replies, zoom requests and a camera shutdown that chains registry release
 * into a completer.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.velvovia.companion.CompanionForegroundService;
import com.velvovia.companion.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;

import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchHandler implements ResolverCallback, UpdateListener, AsyncTransform, ReplyHandler, ValueTransform, MethodCallListener, ImageAvailableListener, SurfaceAttacher, ValueConsumer, OnFailureListener, OnCompleteListener<Object>, ZoomSuggestionOptions.ZoomCallback {
    /**
     * Branch selector: accept distinguishes 11 from any other value, onImageAvailable
     * distinguishes 9 from any other, and shutdownInternal distinguishes 0, 1 and any other.
     */
    public final int kind;
    /**
     * Each interface method casts this to its own expected type, so its class must fit the method
     * that will be called on this instance.
     */
    public final Object target;
    public DispatchHandler(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind at 10, a value that no switch names; the producer becomes the target that
     * attachSurface casts back.
     */
    public DispatchHandler(final ScannerController scannerController, final TextureRegistry.SurfaceProducer target) {
        this.kind = 10;
        this.target = target;
    }
    
    /**
     * Dispatches on the channel method name; each branch either answers result before returning
     * or, for copyFileToDirectory and chooseDirectory, passes it on to be answered later, and
     * unknown names get notImplemented.
     */
    @Override

    public void onMethodCall(final ChannelCall call, final ChannelResult result) {
        final MainActivity mainActivity = (MainActivity)this.target;
        switch (call.method) {
            case "startTracking": {
                final String baseUrl = (String)call.argument("baseUrl");
                final String deviceId = (String)call.argument("deviceId");
                final String deviceToken = (String)call.argument("deviceToken");
                final List jobIds = (List)call.argument("jobIds");
                // All four arguments are required and the three strings must be non-blank; for
                // example a whitespace-only deviceToken or an empty jobIds list fails with
                // INVALID_TRACKING and no service is started.
                if (baseUrl == null || StringsKt.isBlank(baseUrl) || deviceId == null || StringsKt.isBlank(deviceId) || deviceToken == null || StringsKt.isBlank(deviceToken) || jobIds == null || jobIds.isEmpty()) {
                    result.error("INVALID_TRACKING", "Missing tracking arguments", null);
                    return;
                }
                // On API 33 and later the notification permission is requested if missing, but the
                // code does not wait for the answer: the service is started on the following lines
                // either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mainActivity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    mainActivity.requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 4102);
                }
                final Intent intent = new Intent(mainActivity, CompanionForegroundService.class);
                intent.putExtra("baseUrl", baseUrl);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceToken", deviceToken);
                // The raw jobIds list is copied into an ArrayList<String> because
                // putStringArrayListExtra takes that type.
                intent.putStringArrayListExtra("jobIds", new ArrayList<String>(jobIds));
                mainActivity.startForegroundService(intent);
                result.success(null);
                return;
            }
            case "stopTracking": {
                mainActivity.stopService(new Intent(mainActivity, CompanionForegroundService.class));
                result.success(null);
                return;
            }
            case "openTailscale": {
                // The reply is true only when a launch intent exists for the fixed package and
                // startActivity did not throw; any throwable is swallowed and reported as false.
                final Intent launchIntent = mainActivity.getPackageManager().getLaunchIntentForPackage("com.tailscale.ipn");
                boolean launched = false;
                if (launchIntent != null) {
                    try {
                        mainActivity.startActivity(launchIntent);
                        launched = true;
                    }
                    catch (final Throwable ex) {
                    }
                }
                result.success(launched);
                return;
            }
            case "isTailscaleInstalled": {
                boolean installed;
                try {
                    // API 33 and later use the flags-based lookup through Api33Calls, while older
                    // levels pass flags 0; in both cases only NameNotFoundException maps to false,
                    // so reaching the assignment to true means the package was found.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Api33Calls.getApplicationInfo(mainActivity.getPackageManager(), "com.tailscale.ipn", Api33Calls.defaultInfoFlags());
                    }
                    else {
                        mainActivity.getPackageManager().getApplicationInfo("com.tailscale.ipn", 0);
                    }
                    installed = true;
                }
                catch (final PackageManager.NameNotFoundException ex) {
                    installed = false;
                }
                result.success(installed);
                return;
            }
            case "getInitialShare": {
                // Marks the activity active, then sends the pending share extras and clears them,
                // so this call delivers the same extras at most once.
                mainActivity.active = true;
                result.success(mainActivity.pendingExtras);
                mainActivity.pendingExtras = null;
                return;
            }
            case "copyFileToDirectory": {
                final String sourcePath = (String)call.argument("sourcePath");
                final String directoryUri = (String)call.argument("directoryUri");
                final String name = (String)call.argument("name");
                if (sourcePath != null) {
                    if (!StringsKt.isBlank(sourcePath) && directoryUri != null && !StringsKt.isBlank(directoryUri) && name != null && !StringsKt.isBlank(name)) {
                        // The copy runs on the activity's ioExecutor, off the calling thread, and
                        // CopyFileTask receives result so the reply comes from that task; any null
                        // or blank argument falls through to INVALID_COPY.
                        mainActivity.ioExecutor.execute(new CopyFileTask(sourcePath, directoryUri, name, mainActivity, result));
                        return;
                    }
                }
                result.error("INVALID_COPY", "Missing copy arguments", null);
                return;
            }
            case "chooseDirectory": {
                // Only one directory picker may be outstanding: while pendingResult is non-null,
                // new requests fail with DIRECTORY_BUSY.
                if (mainActivity.pendingResult != null) {
                    result.error("DIRECTORY_BUSY", "A directory request is already active", null);
                    return;
                }
                // result is kept on the activity so it can be answered when the picker returns
                // under pickDocumentRequestCode; the flags ask for read, write, persistable and
                // prefix URI grants on the chosen tree.
                mainActivity.pendingResult = result;
                final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                mainActivity.startActivityForResult(intent, mainActivity.pickDocumentRequestCode);
                return;
            }
            default: {
                result.notImplemented();
            }
        }
    }
    
    @Override
    public void onEvent(final UpdateEvent event) {
        ((UpdateListener) this.target).onEvent(event);
    }
    
    @Override
    public AsyncResult apply(final Object o) {
        return (AsyncResult) ((FunctionAdapter) this.target).invoke(o);
    }
    
    @Override
    public void attachSurface(final PreviewSurfaceRequest request) {
        final TextureRegistry.SurfaceProducer surfaceProducer = (TextureRegistry.SurfaceProducer)this.target;
        surfaceProducer.setCallback(new ProducerCallback(1, request));
        // The producer is resized to the requested resolution before its surface is fetched, and
        // requireNonNull throws if the producer has no surface.
        final Size resolution = request.resolution;
        surfaceProducer.setSize(resolution.getWidth(), resolution.getHeight());
        final Surface surface = Objects.requireNonNull(surfaceProducer.getSurface());
        // Each request gets its own new single-thread executor, passed together with a
        // SurfaceReleaser built on the same surface.
        request.provideSurface(surface, Executors.newSingleThreadExecutor(), new SurfaceReleaser(1, surface));
    }

    @Override
    public void accept(final Object o) {
        // kind 11 routes the value to a ResultSink and every other kind to a ValueSink; both
        // receive it unchanged.
        switch (this.kind) {
            default: {
                ((ValueSink)this.target).deliver(o);
                return;
            }
            case 11: {
                ((ResultSink)this.target).deliver(o);
                return;
            }
        }
    }

    @Override
    public void onImageAvailable(final ImageSource imageSource) {
        // Any kind but 9 buffers only settled frames for a FocusedCaptureListener, while kind 9
        // counts and forwards every frame.
        switch (this.kind) {
            default: {
                final FocusedCaptureListener listener = (FocusedCaptureListener)this.target;
                try {
                    final CapturedImage acquireLatestImage = imageSource.acquireLatestImage();
                    // No image available means there is nothing to close, so the call just
                    // returns.
                    if (acquireLatestImage == null) {
                        return;
                    }
                    final ImageRingBuffer buffer = listener.buffer;
                    final ImageMetadata metadata = acquireLatestImage.getMetadata();
                    CaptureResultState captureResult;
                    if (metadata instanceof CaptureResultMetadata) {
                        captureResult = ((CaptureResultMetadata)metadata).result;
                    }
                    else {
                        captureResult = null;
                    }
                    // Only frames with settled focus, exposure and white balance are buffered.
                    if (captureResult == null || ((captureResult.afState() != AfState.LOCKED_FOCUSED && captureResult.afState() != AfState.PASSIVE_FOCUSED) || (captureResult.aeState() != AeState.CONVERGED || captureResult.awbState() != AwbState.CONVERGED))) {
                        // Rejected frames are closed immediately; buffer.callback must be non-null
                        // here, or requireNonNull throws before the close.
                        Objects.requireNonNull(buffer.callback);
                        acquireLatestImage.close();
                        return;
                    }
                    Object evicted = null;
                    synchronized (buffer.lock) {
                        // The buffer holds at most three frames, newest first: with three already
                        // held, the oldest is dequeued under the lock and the new one added, so
                        // the size stays at three.
                        if (buffer.images.size() >= 3) {
                            evicted = buffer.dequeueOldest();
                        }
                        buffer.images.addFirst(acquireLatestImage);
                    }
                    // The evicted frame is closed outside the lock and only when a callback is
                    // set; when nothing was evicted there is nothing to close.
                    if (buffer.callback != null && evicted != null) {
                        ((CapturedImage)evicted).close();
                    }
                }
                catch (final IllegalStateException ex) {
                    // Failure to acquire is logged at error level and the frame is dropped.
                    if (Log.isLoggable("CXCP", Log.ERROR)) {
                        Log.e("CXCP", "Failed to acquire latest image");
                    }
                }
                return;
            }
            // The count is raised under the forwarder's lock before handleImage runs, so it
            // includes frames still being handled.
            case 9: {
                final ImageForwarder forwarder = (ImageForwarder)this.target;
                synchronized (forwarder.lock) {
                    ++forwarder.imageCount;
                }
                forwarder.handleImage(imageSource);
                return;
            }
        }
    }
    
    @Override
    public void onComplete(final Task<Object> task) {
        // onComplete fires for every task outcome, so the scanner is closed whether the task
        // succeeded, failed or was cancelled.
        final BarcodeScanner barcodeScanner = (BarcodeScanner)this.target;
        barcodeScanner.close();
    }
    
    @Override
    public void onFailure(final Exception ex) {
        final ErrorReporter reporter = (ErrorReporter)this.target;
        // With no localized message, toString supplies the exception class name instead, so the
        // reporter is never handed null.
        final String localizedMessage = ex.getLocalizedMessage();
        reporter.report(localizedMessage == null ? ex.toString() : localizedMessage);
    }
    
    @Override
    public void handleReply(final Object reply) {
        // The reply is read as a JSONObject; a null reply or a JSON error such as a missing
        // handled key leaves handled false, and the result then goes to the callback two levels
        // down, since this handler's target is another DispatchHandler whose target is the
        // KeyEventCallback.
        boolean handled = false;
        try {
            if (reply != null) {
                handled = ((JSONObject)reply).getBoolean("handled");
            }
        }
        catch (final JSONException ex) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + ex);
        }
        ((KeyEventCallback)((DispatchHandler)this.target).target).onKeyEventHandled(handled);
    }
    
    @Override
    public boolean setZoom(final float zoomRatio) {
        final ScannerHandler handler = (ScannerHandler)this.target;
        try {
            final BoundCamera camera = handler.scanner.camera;
            if (camera == null) {
                // A stopped scanner has no bound camera; throwing and catching
                // CameraStoppedException turns that case into a false return.
                throw new CameraStoppedException();
            }
            final CameraControlsImpl controls = (CameraControlsImpl)camera.getControl();
            if (controls != null) {
                controls.setZoomRatio(zoomRatio);
            }
            // true means a camera was bound, even when it exposed no controls and the ratio was
            // not applied.
            return true;
        }
        catch (final CameraStoppedException ex) {
            return false;
        }
    }
    
    @Override
    public Object transform(final Object o) {
        return (Void)((CompletionFunction)this.target).invoke(o);
    }
    
    @Override
    public Object shutdownInternal(final FutureCompleter completer) {
        switch (this.kind) {
            // kind 0 bridges a job to a future: the completion handler wraps completer so that the
            // job's end completes it, and the returned string only labels the future.
            case 0: {
                ((TaskJob)this.target).addCompletionHandler(new FunctionAdapter(1, completer));
                return "Job.asListenableFuture";
            }
            // kind 1 only stores the completer on the registry under its lock, tying the deinit
            // future built from this handler in the default branch to registry.deinitCompleter.
            case 1: {
                final CameraRegistry registry = (CameraRegistry)this.target;
                synchronized (registry.lock) {
                    registry.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
            }
            default: {
                // Shutdown stops the worker first, then resets orientation tracking, then releases
                // the cameras, and only after deinit finishes is completer handled.
                final CameraRuntime runtime = (CameraRuntime)this.target;
                runtime.worker.stop();
                // The rotation tracker is touched only if it is already initialized; under its
                // lock its orientation listener is disabled, its listeners are dropped and
                // rotation is reset to -1.
                if (runtime.rotationTracker.isInitialized()) {
                    final RotationTracker tracker = runtime.rotationTracker.getValue();
                    synchronized (tracker.lock) {
                        tracker.orientationListener.disable();
                        tracker.listeners.clear();
                        tracker.rotation = -1;
                    }
                }
                final CameraRegistry registry = runtime.registry;
                AsyncResult deinitFuture;
                synchronized (registry.lock) {
                    deinitFuture = registry.deinitFuture;
                    // With no cameras, an existing deinit future is reused, or else an
                    // already-complete null result is used, so the shutdown chain still moves on.
                    if (registry.cameras.isEmpty()) {
                        if (deinitFuture == null) {
                            deinitFuture = ImmediateFuture.NULL_RESULT;
                        }
                    }
                    else {
                        // The deinit future is created once and stored, so a repeated shutdown
                        // while release is pending waits on the same future.
                        if (deinitFuture == null) {
                            deinitFuture = FutureAdapters.getFuture(new DispatchHandler(1, registry));
                            registry.deinitFuture = deinitFuture;
                        }
                        // Cameras move to releasingCameras before their release starts, and each
                        // release future runs TaskRunnable 7 for that camera on the direct
                        // executor.
                        registry.releasingCameras.addAll(registry.cameras.values());
                        for (final ManagedCamera camera : registry.cameras.values()) {
                            final AsyncResult released = camera.release();
                            final TaskRunnable onReleased = new TaskRunnable(7, registry, camera);
                            released.addListener(CameraExecutors.directExecutor(), onReleased);
                        }
                        // The map is cleared inside the same lock, so a later shutdown finds no
                        // cameras to release.
                        registry.cameras.clear();
                    }
                }
                // completer is handed to TaskRunnable 9, which is scheduled on runtime.executor
                // once deinitFuture completes.
                final TaskRunnable onShutdown = new TaskRunnable(9, runtime, completer);
                deinitFuture.addListener(runtime.executor, onShutdown);
                return "CameraX shutdownInternal";
            }
        }
    }
}
