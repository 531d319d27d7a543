// Stand-in for the Android support library's android.support.v4.app.ActivityCompat, which no
// registry serves: requestPermissions asks the platform's Activity.requestPermissions.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
	/**
	 * This calls the platform method on every API level, unlike the support library, which checks
	 * the level first.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
