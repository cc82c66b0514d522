/*
 * Exercises camera and scanner glue code through small fixtures: a Frame that records being
 * closed, and characteristics() for a sensor that supports zoom override. The tests cover zoom
 * limits, the ring buffer of settled frames, scanner closing and failure reporting, shutdown
 * ordering, opening a camera, session callback fan-out and the processor node. Callbacks, method
 * names and messages are appended to seen in the order they happen, so most checks compare seen as
 * an ordered list. Direct executors run listeners inline, so each effect can be asserted on the
 * line right after the call that triggers it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.util.Range;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test object for each method, so every test starts with an empty list.
     */
    private final List<Object> seen = new ArrayList<>();

    /** A frame, or a processor output, that records being closed. */
    private static final class Frame implements CapturedImage, SurfaceOutputHandle {
        /**
         * Built once from the given AF and AE states, with AWB always converged, so settle checks
         * on a frame depend only on af and ae.
         */
        final ImageMetadata metadata;
        boolean closed;

        Frame(AfState af, AeState ae) {
            metadata = new CaptureResultMetadata(new CaptureResultState(af, ae, AwbState.CONVERGED));
        }

        @Override
        public ImageMetadata getMetadata() {
            return metadata;
        }

        @Override
        public void close() {
            // Closing only sets the flag, so a test can tell which frames were released and which
            // were kept.
            closed = true;
        }
    }

    private static CameraCharacteristics characteristics() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Declares zoom-override support and a 4000x3000 active array; both the zoom test and the
        // open test use these values.
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES, new int[] {CaptureRequest.CONTROL_SETTINGS_OVERRIDE_ZOOM});
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        return characteristics;
    }

    @Test
    public void setZoomAppliesTheRatioWithinItsBoundsToTheBoundCamera() {
        // Allowed zoom ratios run from 1 to 8.
        UnifiedHandler zoom = new UnifiedHandler(0, new Range<>(1f, 8f), new CameraInfo(new CharacteristicsCache(characteristics())));
        RequestOptions options = new RequestOptions();
        ScannerController controller = new ScannerController();
        DispatchHandler handler = new DispatchHandler(0, new ScannerHandler(controller));
        // With no camera bound to the controller yet, setZoom answers false.
        assertFalse(handler.setZoom(2f));

        // The camera is reached through this supplier, and its controls write into options.
        controller.camera = () -> new CameraControlsImpl(zoom, options);
        assertTrue(handler.setZoom(8f));
        Map<CaptureRequest.Key<?>, Object> parameters = options.parameters.get(RequestPriority.DEFAULT);
        // Setting 8 writes both the ratio and the zoom settings override into the default-priority
        // parameters.
        assertEquals(8f, parameters.get(CaptureRequest.CONTROL_ZOOM_RATIO));
        assertEquals(CaptureRequest.CONTROL_SETTINGS_OVERRIDE_ZOOM, parameters.get(CaptureRequest.CONTROL_SETTINGS_OVERRIDE));
        assertTrue(handler.setZoom(1f));
        // 8.5 and 0.9 fall outside 1..8 and throw, and the stored ratio stays at the last accepted
        // value, 1.
        assertThrows(IllegalArgumentException.class, () -> handler.setZoom(8.5f));
        assertThrows(IllegalArgumentException.class, () -> handler.setZoom(0.9f));
        assertEquals(1f, parameters.get(CaptureRequest.CONTROL_ZOOM_RATIO));

        // The repeating request built from options carries no parameters of its own.
        assertTrue(zoom.buildRepeatingRequest(options).parameters.isEmpty());
        assertEquals(new Rect(0, 0, 4000, 3000), zoom.getSensorActiveArraySize());
    }

    @Test
    public void onlyTheThreeNewestSettledFramesAreKeptAndTheRestClosed() {
        // An anonymous BufferCallback that overrides nothing, so only the interface defaults
        // apply.
        ImageRingBuffer buffer = new ImageRingBuffer(new BufferCallback() { });
        DispatchHandler listener = new DispatchHandler(0, new FocusedCaptureListener(buffer));
        // Frame 0 is locked and converged, 1 passive-focused and converged, 2 still scanning, 3
        // searching for exposure, and 4 and 5 locked and converged.
        List<Frame> frames = List.of(
            new Frame(AfState.LOCKED_FOCUSED, AeState.CONVERGED), new Frame(AfState.PASSIVE_FOCUSED, AeState.CONVERGED),
            new Frame(AfState.SCANNING, AeState.CONVERGED), new Frame(AfState.LOCKED_FOCUSED, AeState.SEARCHING),
            new Frame(AfState.LOCKED_FOCUSED, AeState.CONVERGED), new Frame(AfState.LOCKED_FOCUSED, AeState.CONVERGED));
        for (Frame frame : frames) {
            listener.onImageAvailable(() -> frame);
        }
        // A source that yields null is tolerated and changes nothing.
        listener.onImageAvailable(() -> null);
        // Frames 0, 1, 4 and 5 settled; keeping the three newest, newest first, leaves 5, 4, 1, so
        // 0 is evicted and closed, while 2 and 3 never settled and are closed at once.
        assertEquals(List.of(frames.get(5), frames.get(4), frames.get(1)), new ArrayList<>(buffer.images));
        for (int i : new int[] {0, 2, 3}) {
            assertTrue(frames.get(i).closed);
        }
        assertFalse(frames.get(1).closed || frames.get(4).closed || frames.get(5).closed);

        // The forwarder counts each image and hands the consumer the source itself, not an image
        // taken from it.
        ImageForwarder forwarder = new ImageForwarder(seen::add);
        ImageSource source = () -> null;
        new DispatchHandler(9, forwarder).onImageAvailable(source);
        assertEquals(1, forwarder.imageCount);
        assertEquals(List.of(source), seen);
    }

    @Test
    public void theScannerIsClosedOnCompletionAndFailuresAreReported() {
        BarcodeScanner scanner = (BarcodeScanner) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {BarcodeScanner.class}, (proxy, method, args) -> seen.add(method.getName()) ? null : null);
        // Completing the task closes the scanner, and close is the only call made on it.
        new DispatchHandler(0, scanner).onComplete(Tasks.forResult(null));
        assertEquals(List.of("close"), seen);

        DispatchHandler failures = new DispatchHandler(0, (ErrorReporter) seen::add);
        failures.onFailure(new Exception("no camera"));
        failures.onFailure(new IllegalStateException());
        // A failure reports its message when it has one, and otherwise its class name.
        assertEquals(List.of("close", "no camera", "java.lang.IllegalStateException"), seen);
    }

    @Test
    public void shutdownCompletesOnceTheJobOrEveryCameraIsDone() throws Exception {
        CompletableJob job = JobKt.Job((Job) null);
        FutureCompleter fromJob = new FutureCompleter();
        // Shutdown through a job returns its tag at once and only hooks the future to
        // invokeOnCompletion, so the listener fires only once job.complete() runs.
        assertEquals("Job.asListenableFuture", new DispatchHandler(0, (TaskJob) h -> job.invokeOnCompletion((Function1) h)).shutdownInternal(fromJob));
        fromJob.addListener(CameraExecutors.directExecutor(), () -> seen.add("job"));
        assertTrue(seen.isEmpty());
        job.complete();
        assertEquals(List.of("job"), seen);

        // With a direct executor, release listeners run inline when each camera future is set.
        CameraRuntime runtime = new CameraRuntime(context, CameraExecutors.directExecutor());
        FutureCompleter first = new FutureCompleter();
        FutureCompleter second = new FutureCompleter();
        runtime.registry.cameras.put("0", () -> first);
        runtime.registry.cameras.put("1", () -> second);
        FutureCompleter shutdown = new FutureCompleter();
        shutdown.addListener(CameraExecutors.directExecutor(), () -> seen.add("shutdown"));
        // Shutdown empties the camera map and resets the rotation tracker at once, but completes
        // the shutdown future only after every camera has released: after the first release one
        // camera is still releasing and nothing new is recorded; after the second, "shutdown" is
        // added.
        assertEquals("CameraX shutdownInternal", new DispatchHandler(2, runtime).shutdownInternal(shutdown));
        assertFalse(runtime.rotationTracker.isInitialized());
        assertTrue(runtime.registry.cameras.isEmpty());
        first.set(null);
        assertEquals(1, runtime.registry.releasingCameras.size());
        assertEquals(List.of("job"), seen);
        second.set(null);
        assertEquals(List.of("job", "shutdown"), seen);
        // Shutdown also ends the runtime's worker thread; join waits up to two seconds for it.
        runtime.worker.thread.join(2000);
        assertFalse(runtime.worker.thread.isAlive());

        CameraRuntime idle = new CameraRuntime(context, CameraExecutors.directExecutor());
        RotationTracker tracker = idle.rotationTracker.getValue();
        tracker.listeners.add(rotation -> { });
        tracker.rotation = 90;
        FutureCompleter kept = new FutureCompleter();
        // Deinit stores the given completer on the registry and returns its tag.
        assertEquals("CameraRepository-deinit", new DispatchHandler(1, idle.registry).shutdownInternal(kept));
        assertSame(kept, idle.registry.deinitCompleter);
        new DispatchHandler(2, idle).shutdownInternal(shutdown);
        // Even with no cameras, shutdown resets the rotation to -1 and drops every listener.
        assertEquals(-1, tracker.rotation);
        assertTrue(tracker.listeners.isEmpty());
    }

    @Test
    public void openCameraDeliversTheDeviceOnTheCameraExecutor() throws Exception {
        // Registers camera "0" with the shadow CameraManager so that opening it can succeed.
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics());
        CompletableFuture<String> opened = new CompletableFuture<>();
        new UnifiedHandler(new ManagerProvider(context), new CameraThreads()).openCamera("0", new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                opened.complete(camera.getId() + " " + Thread.currentThread().getName());
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
            }

            @Override
            public void onError(CameraDevice camera, int error) {
            }
        });
        // onOpened records the camera id and the name of the thread it ran on; the get is bounded
        // at five seconds.
        String[] result = opened.get(5, TimeUnit.SECONDS).split(" ");
        assertEquals("0", result[0]);
        // The callback must run off the test thread, on the camera executor.
        assertNotEquals(Thread.currentThread().getName(), result[1]);
    }

    @Test
    public void sessionStatesReachEveryCallbackWithTheProxy() {
        SessionProxy proxy = new SessionProxy();
        CallbackList list = new CallbackList();
        for (int i = 0; i < 2; i++) {
            // Two identical callbacks, each recording whether it was given the proxy as the
            // session.
            list.callbacks.add(new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    seen.add(session == proxy ? "configured" : "other");
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    seen.add(session == proxy ? "failed" : "other");
                }

                @Override
                public void onClosed(CameraCaptureSession session) {
                    seen.add(session == proxy ? "closed" : "other");
                }
            });
        }
        UnifiedHandler session = new UnifiedHandler(0, list, proxy);
        session.notifyConfigured("0");
        session.notifyConfigureFailed("0");
        session.notifyClosed("0");
        // Each notification reaches both callbacks in registration order, always with the proxy as
        // the session.
        assertEquals(List.of("configured", "configured", "failed", "failed", "closed", "closed"), seen);
    }

    @Test
    public void theProcessorNodeRunsFramesUntilReleasedAndLogsFailedSurfaces() {
        // The direct executor runs each frame inline, and the consumer appends it to seen.
        ProcessorNode node = new ProcessorNode(CameraExecutors.directExecutor(), seen::add);
        Frame run = new Frame(AfState.INACTIVE, AeState.SEARCHING);
        new UnifiedHandler(0, new ProcessorRef(node), null).onImageAvailable(run);
        assertEquals(List.of(run), seen);
        // An accepted frame is handed on still open; closing it is left to the consumer.
        assertFalse(run.closed);

        Frame refused = new Frame(AfState.INACTIVE, AeState.SEARCHING);
        // An executor that rejects every task.
        ProcessorNode full = new ProcessorNode(task -> { throw new RejectedExecutionException(); }, seen::add);
        new UnifiedHandler(0, new ProcessorRef(full), null).onImageAvailable(refused);
        // A frame the executor rejects is closed at once instead of being dropped open.
        assertTrue(refused.closed);
        Frame late = new Frame(AfState.INACTIVE, AeState.SEARCHING);
        // Once released, the node closes incoming frames without passing them to the consumer, so
        // seen still holds only the first frame.
        node.released.set(true);
        new UnifiedHandler(0, new ProcessorRef(node), null).onImageAvailable(late);
        assertTrue(late.closed);
        assertEquals(List.of(run), seen);

        // A cancellation is logged at DEBUG, and any other failure at WARN with the target named;
        // for OutputSpec(1) the WARN message ends with "Target: PREVIEW".
        new UnifiedHandler(0, null, new OutputSpec(2)).onFailure(new CancellationException());
        new UnifiedHandler(0, null, new OutputSpec(1)).onFailure(new RuntimeException("gone"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DualSurfaceProcessorNode");
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals(Log.WARN, logs.get(1).type);
        assertTrue(logs.get(1).msg.endsWith("Target: PREVIEW"));
    }
}
