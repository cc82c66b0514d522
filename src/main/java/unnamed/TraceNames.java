/*
 * Builds a trace name by prefixing a camera id, for example Camera-0.
 */
package unnamed;

public final class TraceNames {
    private TraceNames() {
    }

    public static String forCamera(String cameraId) {
        return "Camera-" + cameraId;
    }
}
