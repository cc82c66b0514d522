/*
 * Two constants that CaptureResultState records as its awbState value.
 */
package unnamed;

public enum AwbState {
    SEARCHING,
    CONVERGED
}
