package unnamed;

import android.hardware.camera2.CaptureRequest;

import java.util.Map;

/** The request parameters that an update leaves. */
public final class PendingResult {
    public final Map<CaptureRequest.Key<?>, Object> parameters;

    public PendingResult(Map<CaptureRequest.Key<?>, Object> parameters) {
        this.parameters = parameters;
    }
}
