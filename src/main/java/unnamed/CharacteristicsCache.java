/*
 * Memoizes CameraCharacteristics lookups per key in a HashMap, guarded by the instance lock that
 * the synchronized get holds.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

import java.util.HashMap;
import java.util.Map;

/** Reads each characteristic of a camera once and keeps it. */
public final class CharacteristicsCache {
    public final CameraCharacteristics characteristics;
    private final Map<CameraCharacteristics.Key<?>, Object> values = new HashMap<>();

    public CharacteristicsCache(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public synchronized Object get(CameraCharacteristics.Key<?> key) {
        // Checking containsKey rather than null means a key the camera lacks is cached as null and
        // not queried again.
        if (!values.containsKey(key)) {
            values.put(key, characteristics.get(key));
        }
        return values.get(key);
    }
}
