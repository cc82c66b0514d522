/*
 * Binds a channel name to a Messenger and a codec, so callers deal in objects while the messenger
 * carries only bytes; incoming messages reach the handler through a UnifiedHandler.
 */
package unnamed;

/** A message channel: messages on it are encoded with its codec. */
public final class ChannelInfo {
    public final Messenger messenger;
    public final String name;
    public final ChannelCodec codec;

    public ChannelInfo(Messenger messenger, String name, ChannelCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, ReplyHandler callback) {
        // The outgoing message is encoded here, and any reply is decoded before the callback sees
        // it; a null callback sends with no reply handling.
        messenger.send(
            name,
            codec.encodeMessage(message),
            callback == null ? null : reply -> callback.handleReply(codec.decodeMessage(reply))
        );
    }

    public void setMessageHandler(ChannelMessageHandler handler) {
        // A null handler clears this name's handler on the messenger.
        messenger.setMessageHandler(name, handler == null ? null : new UnifiedHandler(6, this, handler));
    }
}
