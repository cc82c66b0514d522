/*
 * Empty marker interface for image metadata; CaptureResultMetadata implements it.
 */
package unnamed;

public interface ImageMetadata {
}
