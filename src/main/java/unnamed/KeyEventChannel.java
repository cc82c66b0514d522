/*
 * Wraps a messenger in a ChannelInfo named flutter/keyevent that uses the JSON codec.
 */
package unnamed;

public final class KeyEventChannel {
    public final ChannelInfo channel;

    public KeyEventChannel(Messenger messenger) {
        channel = new ChannelInfo(messenger, "flutter/keyevent", JsonCodec.INSTANCE);
    }
}
