/*
 * Decides whether a device counts as a tablet from the physical size of its screen diagonal, and
 * locks activities on phones to portrait. isTablet converts pixel counts to inches using the
 * display's reported densities, and DisallowLanscapeForPhones acts on its answer.
 */
package andrei.brusentcov.common.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

public class PhoneHelper {
	public static boolean isTablet (Context context) {
		boolean isTablet = false;

		try {
			// Compute screen size
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Width in inches is pixels divided by horizontal dots per inch, e.g. 1080 / 400 =
			// 2.7.
			float screenWidth = dm.widthPixels / dm.xdpi;
			float screenHeight = dm.heightPixels / dm.ydpi;
			// Pythagoras gives the diagonal, e.g. sides of 2.7 and 4.8 inches give about 5.5,
			// below the threshold, so a phone.
			double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
			
			// Tablet devices should have a screen size of at least 6 inches
			isTablet = size >= 6;
		} catch (Throwable t) {
		}
		
		// Any failure while reading the metrics leaves the default false, so the device is then
		// treated as a phone.
		return isTablet;
	}
	
	public static void DisallowLanscapeForPhones (Activity activity) {
		boolean isTablet = isTablet(activity);
		
		if (!isTablet) {
			// Only phones are locked; tablets keep whatever orientation the activity already
			// allowed.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
