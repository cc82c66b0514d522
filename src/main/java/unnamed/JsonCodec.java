/*
 * Converts channel messages between Java objects and UTF-8 JSON bytes. Encoding wraps the object
 * with JSONObject.wrap, while decoding parses any JSON value with JSONTokener and leaves org.json
 * types in place. unwrap then turns those into HashMaps, ArrayLists and plain values, with
 * JSONObject.NULL becoming null.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Encodes messages as UTF-8 JSON text; decoded values are org.json values. */
public final class JsonCodec implements ChannelCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // A null message encodes to a null buffer rather than to the JSON text null.
        if (message == null) {
            return null;
        }
        // Wrapped in an array so that a plain string or number is written as JSON too.
        String text = new JSONArray().put(JSONObject.wrap(message)).toString();
        // Stripping the array's brackets leaves the element's own JSON: for the message hi, the
        // array text ["hi"] becomes "hi", quotes kept.
        return ByteBuffer.wrap(
            text.substring(1, text.length() - 1).getBytes(StandardCharsets.UTF_8)
        );
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Reading the remaining bytes advances the buffer's position to its limit.
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
        } catch (JSONException e) {
            // Malformed text is rethrown as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    /** Turns a decoded org.json value into plain maps, lists and values. */
    public static Object unwrap(Object value) {
        // JSONObject.NULL, org.json's JSON null, becomes Java null, also inside nested lists and
        // maps.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // Entry order follows HashMap, not the order in the JSON text.
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.opt(key)));
            }
            return map;
        }
        return value;
    }
}
