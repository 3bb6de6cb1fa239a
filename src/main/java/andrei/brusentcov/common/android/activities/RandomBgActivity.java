/*
 * Shows a randomly chosen background image on a subclass-supplied view while the activity is in
 * the foreground. On each resume it picks an image id from the portrait or landscape list for the
 * current orientation, loads it, fits it to the screen size and sets it as the view's background.
 * On pause it clears the background and recycles the bitmap.
 */
package andrei.brusentcov.common.android.activities;

import andrei.brusentcov.common.android.BitmapHelpers;
import andrei.brusentcov.common.android.ResourcesHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Random;

public abstract class RandomBgActivity extends Activity {

	private Bitmap bmpBackground;
	private Random rnd;
	
	public RandomBgActivity() {
		rnd =  new Random();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		boolean isLanscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE; 
		
		final int[] imagesIds = isLanscape 
				? getLandscapeImagesIds() 
						: getPortraitImagesIds();
		// A new image is picked on every resume, so returning or rotating may show a different
		// image; an empty id array makes nextInt throw IllegalArgumentException.
		final int index = rnd.nextInt(imagesIds.length);
		final int imageId = imagesIds[index];

		bmpBackground = ResourcesHelper.GetBitmapResource(this, imageId);

		final Resources r = getResources();
		DisplayMetrics dm = r.getDisplayMetrics();	
		
		bmpBackground = BitmapHelpers.Fit(bmpBackground, dm.widthPixels,  dm.heightPixels);
		
		BitmapDrawable bitmapDrawable = new BitmapDrawable(r, bmpBackground);

		SetBackgroundDrawable(bitmapDrawable);

	}	


	@Override
	protected void onPause() {
		super.onPause();
		// The background is detached before the bitmap is recycled, so the view no longer draws
		// it.
		SetBackgroundDrawable(null);
		
		if(bmpBackground != null){
			bmpBackground.recycle();
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")	
	private void SetBackgroundDrawable(Drawable drawable){
		// setBackground exists only from API 16 (Jelly Bean); older versions use the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			getViewForBackground().setBackgroundDrawable(drawable);
		}else{
			getViewForBackground().setBackground(drawable);
		}
	}

	public abstract int[] getLandscapeImagesIds();
	public abstract int[] getPortraitImagesIds();
	public abstract View getViewForBackground();
}
