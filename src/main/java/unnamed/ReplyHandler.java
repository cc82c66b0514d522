/*
 * Callback that receives a reply as a plain object.
 */
package unnamed;

public interface ReplyHandler {
    void handleReply(Object reply);
}
