package unnamed;

import org.json.JSONObject;

/** A method call decoded from the channel: its name and its arguments. */
public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        if (!(arguments instanceof JSONObject)) {
            return null;
        }
        return JsonCodec.unwrap(((JSONObject) arguments).opt(key));
    }
}
