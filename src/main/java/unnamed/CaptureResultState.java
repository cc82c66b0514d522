/*
 * Immutable record grouping one AfState, one AeState and one AwbState value.
 */
package unnamed;

public record CaptureResultState(AfState afState, AeState aeState, AwbState awbState) {
}
