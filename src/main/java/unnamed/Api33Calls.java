/*
 * Static pass-throughs to the PackageManager overload that takes ApplicationInfoFlags, a type
 * added in API level 33; defaultInfoFlags builds flags from 0, requesting no extra data.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Api33Calls {
    private Api33Calls() {
    }

    public static ApplicationInfo getApplicationInfo(
        PackageManager packageManager,
        String packageName,
        PackageManager.ApplicationInfoFlags flags
    ) throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationInfo(packageName, flags);
    }

    public static PackageManager.ApplicationInfoFlags defaultInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(0);
    }
}
