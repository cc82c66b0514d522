/*
 * Serves an event channel over a Messenger with the JSON codec: each incoming message decodes to a
 * call object whose method field is checked for listen. On listen the handler gets a listener that
 * sends each event back on the same channel name, wrapped in a one-element list; any other method
 * cancels. Every call is answered with a one-element list holding null.
 */
package unnamed;

import java.util.Collections;

import org.json.JSONObject;

/** An event channel: the Dart side's "listen" hands the handler a sink, "cancel" takes it back. */
public final class EventChannelRef {
    public final Messenger messenger;
    public final String name;
    public final int flags;

    public EventChannelRef(Messenger messenger, String name, int flags) {
        this.messenger = messenger;
        this.name = name;
        this.flags = flags;
    }

    public void setStreamHandler(ListenerHolder handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            JSONObject call = (JSONObject) JsonCodec.INSTANCE.decodeMessage(message);
            // optString yields an empty string for a missing method, so such a call counts as a
            // cancel.
            if (call.optString("method").equals("listen")) {
                handler.setListener(event -> messenger.send(
                    name,
                    JsonCodec.INSTANCE.encodeMessage(Collections.singletonList(event)),
                    null
                ));
            } else {
                handler.onCancel();
            }
            reply.reply(JsonCodec.INSTANCE.encodeMessage(Collections.singletonList(null)));
        });
    }
}
