package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.velvovia.companion.CompanionForegroundService;
import com.velvovia.companion.MainActivity;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;

import io.flutter.view.TextureRegistry;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves many callback interfaces. Where a method covers several cases, kind picks the
 * branch, and target is cast to whatever that branch expects. A kind that does not match its
 * target fails with ClassCastException only when called.
 */
public final class DispatchHandler implements ResolverCallback, UpdateListener, AsyncTransform, ReplyHandler, ValueTransform, MethodCallListener, ImageAvailableListener, SurfaceAttacher, ValueConsumer, FailureListener, CompletionListener, ZoomSuggestionOptions.ZoomCallback {
    public final int kind;
    public final Object target;
    public DispatchHandler(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always uses kind 10; the controller argument is not stored.
     */
    public DispatchHandler(final ScannerController scannerController, final TextureRegistry.SurfaceProducer target) {
        this.kind = 10;
        this.target = target;
    }
    
    @Override

    public void onMethodCall(final ChannelCall call, final ChannelResult result) {
        final MainActivity mainActivity = (MainActivity)this.target;
        final int default_FLAGS = MainActivity.DEFAULT_FLAGS;
        mainActivity.getClass();
        call.getClass();
        final String method = (String) call.method;
        switch (method) {
            case "startTracking": {
                final String s = (String)call.argument("baseUrl");
                final String s2 = (String)call.argument("deviceId");
                final String s3 = (String)call.argument("deviceToken");
                final Collection list = (List)call.argument("jobIds");
                // All three strings must be non-null and non-blank and jobIds must be non-empty;
                // otherwise nothing is started.
                if (s == null || StringsKt.isBlank(s) || s2 == null || StringsKt.isBlank(s2) || s3 == null || StringsKt.isBlank(s3) || list == null || list.isEmpty()) {
                    result.error("INVALID_TRACKING", "Missing tracking arguments", null);
                    return;
                }
                // The notification permission is only requested, not awaited, so the service
                // starts whether or not it is granted.
                if (Build.VERSION.SDK_INT >= 33 && mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                    mainActivity.requestPermissions(new String[] { "android.permission.POST_NOTIFICATIONS" }, 4102);
                }
                final Intent intent = new Intent(mainActivity, CompanionForegroundService.class);
                intent.putExtra("baseUrl", s);
                intent.putExtra("deviceId", s2);
                intent.putExtra("deviceToken", s3);
                // The list is copied into a string list for the extra; a non-string element would
                // fail here.
                intent.putStringArrayListExtra("jobIds", new ArrayList<String>((Collection<? extends String>)list));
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
                final Intent launchIntentForPackage = mainActivity.getPackageManager().getLaunchIntentForPackage("com.tailscale.ipn");
                // Stays false both when no launch intent exists and when starting it throws.
                boolean c = false;
                if (launchIntentForPackage != null) {
                    try {
                        mainActivity.startActivity(launchIntentForPackage);
                        c = true;
                    }
                    catch (final Throwable ex) {
                    }
                }
                result.success(c);
                return;
            }
            case "isTailscaleInstalled": {
                boolean c2;
                try {
                    if (Build.VERSION.SDK_INT >= 33) {
                        Api33Calls.getApplicationInfo(mainActivity.getPackageManager(), "com.tailscale.ipn", Api33Calls.defaultInfoFlags());
                    }
                    else {
                        mainActivity.getPackageManager().getApplicationInfo("com.tailscale.ipn", 0);
                    }
                    c2 = true;
                }
                catch (final PackageManager.NameNotFoundException ex) {
                    c2 = false;
                }
                result.success(c2);
                return;
            }
            case "getInitialShare": {
                // Hands the pending extras over once; a second call returns null unless
                // pendingExtras is set again.
                mainActivity.active = true;
                result.success(mainActivity.pendingExtras);
                mainActivity.pendingExtras = null;
                return;
            }
            case "copyFileToDirectory": {
                final String s4 = (String)call.argument("sourcePath");
                final String s5 = (String)call.argument("directoryUri");
                final String s6 = (String)call.argument("name");
                if (s4 != null) {
                    final boolean h = StringsKt.isBlank(s4);
                    if (!h && s5 != null && !StringsKt.isBlank(s5) && s6 != null && !StringsKt.isBlank(s6)) {
                        // The copy runs on ioExecutor, and the task answers result itself.
                        mainActivity.ioExecutor.execute(new CopyFileTask(s4, s5, s6, mainActivity, result));
                        return;
                    }
                }
                result.error("INVALID_COPY", "Missing copy arguments", null);
                return;
            }
            case "chooseDirectory": {
                // Only one picker request may be open at a time; result is kept in pendingResult
                // to be answered later.
                if (mainActivity.pendingResult != null) {
                    result.error("DIRECTORY_BUSY", "A directory request is already active", null);
                    return;
                }
                mainActivity.pendingResult = result;
                final Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                intent2.addFlags(195);
                mainActivity.startActivityForResult(intent2, mainActivity.pickDocumentRequestCode);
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
        // Target must be a SurfaceProducer. The size is set from the requested resolution before
        // the surface is fetched, so the surface has that size. Each call creates a new
        // single-thread executor for the release callback.
        final TextureRegistry.SurfaceProducer surfaceProducer = (TextureRegistry.SurfaceProducer)this.target;
        request.getClass();
        surfaceProducer.setCallback(new ProducerCallback(1, request));
        final Size b = request.resolution;
        surfaceProducer.setSize(b.getWidth(), b.getHeight());
        final Surface surface = surfaceProducer.getSurface();
        surface.getClass();
        request.provideSurface(surface, Executors.newSingleThreadExecutor(), new SurfaceReleaser(1, surface));
    }

    @Override
    public void accept(final Object o) {
        // Kind 11 delivers to a ResultSink; every other kind treats target as a ValueSink.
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
        // Kind 9 counts and forwards images; every other kind buffers settled frames.
        switch (this.kind) {
            default: {
                final FocusedCaptureListener listener = (FocusedCaptureListener)this.target;
                imageSource.getClass();
                try {
                    final CapturedImage acquireLatestImage = imageSource.acquireLatestImage();
                    // No new image is available, so there is nothing to release.
                    if (acquireLatestImage == null) {
                        return;
                    }
                    final ImageRingBuffer c = listener.buffer;
                    c.getClass();
                    final ImageMetadata g = acquireLatestImage.getMetadata();
                    CaptureResultState a2;
                    if (g instanceof CaptureResultMetadata) {
                        a2 = ((CaptureResultMetadata)g).result;
                    }
                    else {
                        a2 = null;
                    }
                    // Only frames with settled focus, exposure and white balance are buffered.
                    if (a2 == null || ((a2.afState() != AfState.LOCKED_FOCUSED && a2.afState() != AfState.PASSIVE_FOCUSED) || (a2.aeState() != AeState.CONVERGED || a2.awbState() != AwbState.CONVERGED))) {
                        ((BufferCallback)c.callback).getClass();
                        // A rejected frame is never buffered, so it is closed here.
                        acquireLatestImage.close();
                        return;
                    }
                    Object evicted = null;
                    // The buffer keeps at most 3 images, newest first. With 3 held, a fourth
                    // evicts the oldest, leaving 3. Eviction happens under the lock, and closing
                    // happens outside it.
                    synchronized (c.lock) {
                        if (((ArrayDeque)c.images).size() >= 3) {
                            evicted = c.dequeueOldest();
                        }
                        ((ArrayDeque)c.images).addFirst(acquireLatestImage);
                    }
                    // The evicted image is closed only when a callback is set.
                    if ((BufferCallback)c.callback != null && evicted != null) {
                        ((CapturedImage)evicted).close();
                    }
                }
                catch (final IllegalStateException ex) {
                    // Failure to acquire is logged at error level (6) and the frame is dropped.
                    if (Log.isLoggable("CXCP", 6)) {
                        Log.e("CXCP", "Failed to acquire latest image");
                    }
                }
                return;
            }
            case 9: {
                final ImageForwarder forwarder = (ImageForwarder)this.target;
                // The count is raised under the lock before handling, so it already includes this
                // image.
                synchronized (forwarder.lock) {
                    ++forwarder.imageCount;
                }
                forwarder.handleImage(imageSource);
                return;
            }
        }
    }
    
    @Override
    public void onComplete(final TaskResult task) {
        // Closes the scanner when the task completes; the task result is not inspected.
        final BarcodeScanner barcodeScanner = (BarcodeScanner)this.target;
        task.getClass();
        barcodeScanner.close();
    }
    
    @Override
    public void onFailure(final Exception ex) {
        final ErrorReporter reporter = (ErrorReporter)this.target;
        final String localizedMessage = ex.getLocalizedMessage();
        // Falls back to toString when there is no localized message, so report never gets null.
        reporter.report(localizedMessage == null ? ex.toString() : localizedMessage);
    }
    
    @Override
    public void handleReply(final Object o) {
        // A null reply or one that fails to parse counts as not handled. Target is another
        // DispatchHandler whose own target receives the outcome.
        boolean b = false;
        try {
            if (o != null) {
                b = ((JSONObject)o).getBoolean("handled");
            }
        }
        catch (final JSONException ex) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + ex);
        }
        ((KeyEventCallback)((DispatchHandler)this.target).target).onKeyEventHandled(b);
    }
    
    @Override
    public boolean setZoom(final float n) {
        // Returns false only when no camera is bound. A missing control still returns true
        // although no zoom is applied.
        final ScannerHandler handler = (ScannerHandler)this.target;
        try {
            final ScannerController scanner = handler.scanner;
            scanner.getClass();
            final double n2 = n;
            final BoundCamera camera = scanner.camera;
            if (camera == null) {
                throw new CameraStoppedException();
            }
            final CameraControlsImpl controls = (CameraControlsImpl)camera.getControl();
            if (controls != null) {
                controls.setZoomRatio((float)n2);
            }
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
        // Kind 0 ties the completer to a job's completion. Kind 1 stores it under the registry
        // lock. Other kinds shut the runtime down. The returned strings are debug tags.
        switch (this.kind) {
            case 0: {
                ((TaskJob)this.target).addCompletionHandler(new FunctionAdapter(1, completer));
                return "Job.asListenableFuture";
            }
            case 1: {
                final CameraRegistry registry = (CameraRegistry)this.target;
                synchronized (registry.lock) {
                    registry.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
            }
            default: {
                final CameraRuntime runtime = (CameraRuntime)this.target;
                runtime.worker.stop();
                // The rotation tracker is touched only if already initialized, so shutdown never
                // creates it.
                if (runtime.rotationTracker.isInitialized()) {
                    final RotationTracker tracker = (RotationTracker)runtime.rotationTracker.getValue();
                    synchronized (tracker.lock) {
                        tracker.orientationListener.disable();
                        tracker.listeners.clear();
                        tracker.rotation = -1;
                    }
                }
                final CameraRegistry a = runtime.registry;
                final Object a2 = a.lock;
                AsyncResult d;
                synchronized (a2) {
                    final boolean empty = a.cameras.isEmpty();
                    d = a.deinitFuture;
                    // With no cameras, an existing deinit future is reused, or an already
                    // completed one is used.
                    if (empty) {
                        if (d == null) {
                            d = ImmediateFuture.NULL_RESULT;
                        }
                    }
                    else {
                        // The deinit future is created once and shared by later calls. Cameras
                        // move to releasingCameras, each release gets a direct-executor listener,
                        // and the map is cleared, all under one lock.
                        if (d == null) {
                            d = FutureAdapters.getFuture(new DispatchHandler(1, a));
                            a.deinitFuture = d;
                        }
                        a.releasingCameras.addAll(a.cameras.values());
                        for (final ManagedCamera camera : (Collection<ManagedCamera>) a.cameras.values()) {
                            final AsyncResult released = camera.release();
                            final TaskRunnable onReleased = new TaskRunnable(7, a, camera);
                            released.addListener(CameraExecutors.directExecutor(), onReleased);
                        }
                        a.cameras.clear();
                    }
                }
                // The completer is handed on to run on runtime.executor once the deinit future
                // completes.
                final TaskRunnable onShutdown = new TaskRunnable(9, runtime, completer);
                d.addListener(runtime.executor, onShutdown);
                return "CameraX shutdownInternal";
            }
        }
    }
}
