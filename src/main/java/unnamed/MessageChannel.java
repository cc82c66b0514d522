package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A method channel on a messenger. Calls are JSON objects {"method", "args"}; a success is
 * answered as [result], an error as [code, message, details], and an unknown method with no reply.
 */
public final class MessageChannel {
    public final Messenger messenger;
    public final String name;

    public MessageChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallListener listener) {
        messenger.setMessageHandler(name, listener == null ? null : (message, reply) -> {
            JSONObject call = (JSONObject) JsonCodec.INSTANCE.decodeMessage(message);
            listener.onMethodCall(
                new ChannelCall(call.optString("method"), call.opt("args")),
                new ChannelResult() {
                    @Override
                    public void success(Object result) {
                        reply.reply(JsonCodec.INSTANCE.encodeMessage(Arrays.asList(result)));
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        reply.reply(
                            JsonCodec.INSTANCE.encodeMessage(Arrays.asList(code, message, details))
                        );
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                }
            );
        });
    }

    /** Calls a method on the Dart side without waiting for its answer. */
    public void invokeMethod(String method, Object arguments) {
        Map<String, Object> call = new HashMap<>();
        call.put("method", method);
        call.put("args", arguments);
        messenger.send(name, JsonCodec.INSTANCE.encodeMessage(call), null);
    }
}
