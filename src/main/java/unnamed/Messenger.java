package unnamed;

import java.nio.ByteBuffer;

/** Carries binary messages between the app and the engine's Dart side, channel by channel. */
public interface Messenger {
    void send(String channel, ByteBuffer message, ReplySink callback);

    void setMessageHandler(String channel, SignalSink handler);
}
