/*
 * Static shortcuts that read a bitmap, a string, or the dp-to-pixel scale from the resources of
 * the given context or activity.
 */
package andrei.brusentcov.common.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

public class ResourcesHelper {
	public static Bitmap GetBitmapResource (Context context, int id) {
		// BitmapFactory returns null when the resource cannot be decoded as an image.
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
	
	public static String GetStringResource (Context context, int id) {
		// An unknown id throws Resources.NotFoundException.
		return context.getResources().getString(id);
	}
	  
	public static float GetPdSize (Activity activity) {
	    // The pixel count of one dp, e.g. 2.0 on a 320 dpi screen.
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
	}
}
