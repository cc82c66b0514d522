package unnamed;

import java.nio.ByteBuffer;

/** Receives a binary message and answers it through the reply. */
public interface SignalSink {
    void onMessage(ByteBuffer message, ReplySink reply);
}
