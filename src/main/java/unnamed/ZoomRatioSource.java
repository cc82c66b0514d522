/*
 * Gives the zoom ratio limits and the sensor's active area, and builds request parameters from
 * RequestOptions.
 */
package unnamed;

import android.graphics.Rect;

public interface ZoomRatioSource {
    float getMaxZoomRatio();

    float getMinZoomRatio();

    PendingResult setZoomRatio(float ratio, RequestOptions options);

    PendingResult buildRepeatingRequest(RequestOptions options);

    Rect getSensorActiveArraySize();
}
