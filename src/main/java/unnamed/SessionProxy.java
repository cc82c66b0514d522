/*
 * Subclasses CameraCaptureSession and forwards each overridden method to the session field, so
 * callbacks can be handed this proxy before the real session exists. Each call reads session at
 * the moment it runs. A call made while session is still null throws NullPointerException, so the
 * real session must be stored before the proxy is used. Because the field is volatile, a session
 * stored on one thread is seen by calls on other threads without locking.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Handler;
import android.view.Surface;

import java.util.List;

/** Stands for a capture session: the callbacks get it before the real session is known. */
public final class SessionProxy extends CameraCaptureSession {
    /**
     * Null until the owner stores the real session; once it is set, every forwarded call reaches
     * that session.
     */
    public volatile CameraCaptureSession session;

    @Override
    public CameraDevice getDevice() {
        return session.getDevice();
    }

    @Override
    public void prepare(Surface surface) throws CameraAccessException {
        session.prepare(surface);
    }

    @Override
    public void prepare(int maxCount, Surface surface) throws CameraAccessException {
        session.prepare(maxCount, surface);
    }

    @Override
    public void tearDown(Surface surface) throws CameraAccessException {
        session.tearDown(surface);
    }

    @Override
    public void finalizeOutputConfigurations(List<OutputConfiguration> configs)
        throws CameraAccessException {
        session.finalizeOutputConfigurations(configs);
    }

    /**
     * Returns the capture sequence id that the real session assigns.
     */
    @Override
    public int capture(CaptureRequest request, CaptureCallback listener, Handler handler)
        throws CameraAccessException {
        return session.capture(request, listener, handler);
    }

    @Override
    public int captureBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler)
        throws CameraAccessException {
        return session.captureBurst(requests, listener, handler);
    }

    @Override
    public int setRepeatingRequest(CaptureRequest request, CaptureCallback listener, Handler handler)
        throws CameraAccessException {
        return session.setRepeatingRequest(request, listener, handler);
    }

    @Override
    public int setRepeatingBurst(
        List<CaptureRequest> requests,
        CaptureCallback listener,
        Handler handler
    ) throws CameraAccessException {
        return session.setRepeatingBurst(requests, listener, handler);
    }

    @Override
    public void stopRepeating() throws CameraAccessException {
        session.stopRepeating();
    }

    @Override
    public void abortCaptures() throws CameraAccessException {
        session.abortCaptures();
    }

    @Override
    public boolean isReprocessable() {
        return session.isReprocessable();
    }

    @Override
    public Surface getInputSurface() {
        return session.getInputSurface();
    }

    /**
     * Closes the real session, while the proxy keeps its reference to it.
     */
    @Override
    public void close() {
        session.close();
    }
}
