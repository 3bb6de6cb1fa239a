/*
 * Network check through ConnectivityManager.
 */
package andrei.brusentcov.common.android;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectionHelper {
	public static boolean isNetworkConnected(final Context c) {
        final ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports an active network, without checking whether it is
        // connected.
        return cm.getActiveNetworkInfo() != null;
	}
}
