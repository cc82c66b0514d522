/*
 * Receives one decoded message and a ReplyHandler through which it answers.
 */
package unnamed;

public interface ChannelMessageHandler {
    void onMessage(Object message, ReplyHandler reply);
}
