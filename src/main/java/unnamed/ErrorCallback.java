/*
 * Callback that receives a single Exception describing a failure.
 */
package unnamed;

public interface ErrorCallback {
    void onError(Exception e);
}
