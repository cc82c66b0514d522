package unnamed;

import java.util.concurrent.Executor;

public final class CameraExecutors {
    private CameraExecutors() {
    }

    /** Runs each task at once on the calling thread. */
    public static Executor directExecutor() {
        return Runnable::run;
    }
}
