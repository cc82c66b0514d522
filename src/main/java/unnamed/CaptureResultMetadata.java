/*
 * ImageMetadata implementation carrying a single CaptureResultState, set at construction.
 */
package unnamed;

public final class CaptureResultMetadata implements ImageMetadata {
    public final CaptureResultState result;

    public CaptureResultMetadata(CaptureResultState result) {
        this.result = result;
    }
}
