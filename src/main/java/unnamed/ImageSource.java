/*
 * Source from which the most recent CapturedImage is acquired.
 */
package unnamed;

public interface ImageSource {
    CapturedImage acquireLatestImage();
}
