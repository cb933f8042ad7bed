package dgb;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class BuildInfo {

    private BuildInfo() {
    }

    /** The app's build string: its versionName, or "" when the package has none. */
    public static String getBuild(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
