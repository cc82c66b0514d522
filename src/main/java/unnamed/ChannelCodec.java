/*
 * Converts channel messages between objects and ByteBuffers, in both directions.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ChannelCodec {
    Object decodeMessage(ByteBuffer message);

    ByteBuffer encodeMessage(Object message);
}
