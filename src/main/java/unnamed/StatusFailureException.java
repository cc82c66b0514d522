package unnamed;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/** An {@link ApiException} that carries the given {@link Status}. */
public final class StatusFailureException extends ApiException
{
  /**
   * Creates a new {@link StatusFailureException} with the given status.
   *
   * @param paramStatus The {@link Status} carried by this exception.
   */
  public StatusFailureException(Status paramStatus)
  {
    // The status is passed unchanged to the parent, which holds it.
    super(paramStatus);
  }
}
