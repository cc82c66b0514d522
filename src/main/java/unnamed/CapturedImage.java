/*
 * Image contract: read its ImageMetadata, and close it to release it.
 */
package unnamed;

public interface CapturedImage {
    ImageMetadata getMetadata();

    void close();
}
