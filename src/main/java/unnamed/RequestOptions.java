/*
 * Keeps request parameters per priority in an EnumMap that is guarded by the object's monitor.
 * removeKeys and withOptions each edit one priority's map and return a PendingResult that holds a
 * copy of what remains, so later edits do not show in an earlier result.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The parameters of the repeating request, by priority. */
public final class RequestOptions {
    public final Map<RequestPriority, Map<CaptureRequest.Key<?>, Object>> parameters =
        new EnumMap<>(RequestPriority.class);

    public synchronized PendingResult removeKeys(
        List<CaptureRequest.Key<?>> keys,
        RequestPriority priority
    ) {
        // computeIfAbsent gives an unseen priority an empty map, so removing keys from it changes
        // nothing instead of failing on null.
        parameters.computeIfAbsent(priority, p -> new HashMap<>()).keySet().removeAll(keys);
        return new PendingResult(new HashMap<>(parameters.get(priority)));
    }

    public static PendingResult withOptions(
        RequestOptions options,
        Map<CaptureRequest.Key<?>, Object> values
    ) {
        // Takes the same monitor that removeKeys holds, because this static method edits the same
        // shared map.
        synchronized (options) {
            Map<CaptureRequest.Key<?>, Object> current =
                options.parameters.computeIfAbsent(RequestPriority.DEFAULT, p -> new HashMap<>());
            current.putAll(values);
            return new PendingResult(new HashMap<>(current));
        }
    }
}
