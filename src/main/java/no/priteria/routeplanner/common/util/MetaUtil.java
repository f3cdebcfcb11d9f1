package no.priteria.routeplanner.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The User-Agent the route planner sends: application name and version, Android version and
 * device model.
 */
public class MetaUtil {

	private MetaUtil() {
	}

	public static String getUserAgent(Context context) {
		String appName = context.getPackageName();
		String version = "unknown";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				version = info.versionName;
			}
			CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
			if (label != null) {
				appName = label.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Keep the package name and "unknown".
		}
		return appName + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}
