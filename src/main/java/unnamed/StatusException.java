package unnamed;

import com.google.android.gms.common.api.Status;

/** An exception that carries a Play services status. */
public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }
}
