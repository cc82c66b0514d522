/*
 * Holds a Paint and a per-thread StringBuilder slot that stays null until set.
 */
package unnamed;

import android.graphics.Paint;

public final class GlyphChecker {
    public static final ThreadLocal<StringBuilder> BUILDER = new ThreadLocal<>();
    public final Paint paint;

    public GlyphChecker(Paint paint) {
        this.paint = paint;
    }
}
