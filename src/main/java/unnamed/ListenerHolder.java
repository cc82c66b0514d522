/*
 * Lets a stream sink be attached as the listener and later cancelled.
 */
package unnamed;

public interface ListenerHolder {
    void setListener(StreamSink sink);

    void onCancel();
}
