/*
 * Enum of two states, SEARCHING and CONVERGED, held in CaptureResultState's aeState.
 */
package unnamed;

public enum AeState {
    SEARCHING,
    CONVERGED
}
