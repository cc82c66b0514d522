package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The cameras in use, by id, and those being released. */
public final class CameraRegistry {
    public final Object lock = new Object();
    public final Map<String, ManagedCamera> cameras = new LinkedHashMap<>();
    public final Set<ManagedCamera> releasingCameras = new HashSet<>();
    public FutureCompleter deinitCompleter;
    public AsyncResult deinitFuture;
}
