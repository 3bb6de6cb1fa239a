/*
 * Static Android helpers for launching activities and links, reading display size, converting
 * between dp and pixels, showing or hiding views, and handling the volume keys.
 */
package andrei.brusentcov.common.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

public class ActivityHelper {
		
	/**
	 * Posts the launch to the Handler's thread, so it can be called from a thread that cannot
	 * start activities itself.
	 */
	public static void StartActivity(final Class<?> activityClass, final Activity host,final boolean needfinish,final boolean needAnimate, Handler h){
		h.post(new Runnable() {
			@Override
			public void run() {
				StartActivity(activityClass, host, needfinish, needAnimate);
			}
		});
	}
	
	public static void StartActivity(Class<?> activityClass, Activity host,boolean needfinish,boolean needAnimate){
		Intent intent = new Intent(host, activityClass);

		// The flag removes the opening animation of the new activity, and
		// overridePendingTransition(0, 0), called after startActivity, removes the host's one.
		if (!needAnimate) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}

		host.startActivity(intent);
		if (!needAnimate) {
			host.overridePendingTransition(0, 0);
		}
		
		// Finishing the host after startActivity removes it from the back stack; the isFinishing
		// check avoids finishing it twice.
		if(needfinish){		
			if(host != null && !host.isFinishing()){
				host.finish();
			}
		}
	}
	
	/**
	 * Defaults to animating the transition.
	 */
	public static void StartActivity(Class<?> activityClass, Activity host,boolean needfinish){
		StartActivity(activityClass, host, needfinish, true);
	}
	
	/**
	 * Defaults to finishing the host and animating the transition.
	 */
	public static void StartActivity(Class<?> activityClass, Activity host){
		StartActivity(activityClass, host, true);
	}
	
	@SuppressLint("NewApi")
	public static Point GetDispalyDimentions(final Activity activity){
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		Point size = new Point();
		// Display.getSize needs API 13; older devices fall back to getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
			
		}else{
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		
		return size;
	}	
	
	public static void ToggleVisibility(View v,boolean show){
		// GONE also removes the view from layout, unlike INVISIBLE.
		v.setVisibility(show?View.VISIBLE:View.GONE);
	}
	
	/**
	 * The BROWSABLE category restricts the link to activities that accept links from a browser.
	 */
	public static void OpenLink(String url,Context c){
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.addCategory(Intent.CATEGORY_BROWSABLE);
	    intent.setData(Uri.parse(url));
	    
	    c.startActivity(intent);
	}
	
	/**
	 * Returns null on success or the caught Throwable, for example when no activity handles the
	 * link.
	 */
	public static Throwable OpenLinkSafe(String url,Context c){
		Throwable error;
		
		try {
			OpenLink(url, c);
			error = null;
		} catch (Throwable exception) {
			error = exception;
		}
		
		return error;
	}
	
	public static float convertDpToPixel(final float dp, final Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Rounds to the nearest whole pixel: at density 2.0, 10.3 dp gives 20.6 + 0.5, cast to 21,
	    // returned as a float.
	    return (int)(dp * (metrics.density) + 0.5);
	}

	public static float convertPixelsToDp(final float px,final Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // No rounding here, so the result can be fractional.
	    return px / (metrics.density);
	}
	
	/**
	 * Returns true only for the volume up and down keys, after changing the music stream volume
	 * with the system UI shown, so the caller can consume the event; other keys return false.
	 */
	public static boolean ProcessAudioKeys(int keyCode, KeyEvent event, Context c) {

        boolean processed = false;
        AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                    processed = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    processed = true;
                    break;
            }
        }
        return processed;
    }
}
