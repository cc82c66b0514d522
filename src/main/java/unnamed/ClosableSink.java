/*
 * Reply sink that also accepts a failure cause through onFailure.
 */
package unnamed;

public interface ClosableSink extends ReplyHandler {
    @Override
    void handleReply(Object reply);

    void onFailure(Throwable cause);
}
