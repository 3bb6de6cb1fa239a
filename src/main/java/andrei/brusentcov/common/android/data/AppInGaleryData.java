/*
 * Builds gallery entries from five parallel resource arrays, one entry per name, each with an
 * icon, name, package name, short description and video id. GetApps reads the resources, and the
 * two public getters return either that resource order unchanged or a reordered copy.
 */
package andrei.brusentcov.common.android.data;

import andrei.brusentcov.common.android.R;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class AppInGaleryData {
	public Drawable Icon;
	public String Name;
	public String PackageName;
	public String ShortDescription;
	public String VideoId;

	/**
	 * True only for a non-null, non-empty id.
	 */
	public boolean HasVideo() {
		return VideoId != null && VideoId.length() > 0;
	}

	public static AppInGaleryData[] GetAppsEnglishFirst(Resources resources) {
		return GetApps(resources);
	}

	/**
	 * Needs at least nine entries, or the copy loops index out of range. Entries 4 to 8 move to
	 * the front, entries 0 to 3 follow, and the rest keep their places: for twelve entries the
	 * order becomes 4,5,6,7,8,0,1,2,3,9,10,11.
	 */
	public static AppInGaleryData[] GetAppsGamesFirst(Resources resources) {
		AppInGaleryData[] temp = GetApps(resources);
		AppInGaleryData[] resilt = new AppInGaleryData[temp.length];

		int i;
		for (i = 0; i < 5; i++) {
			resilt[i] = temp[i + 4];
		}

		for (i = 5; i < 9; i++) {
			resilt[i] = temp[i - 5];
		}

		for (i = 9; i < resilt.length; i++) {
			resilt[i] = temp[i];
		}

		return resilt;
	}

	/**
	 * The names array sets the count, so the icon, description, package and video-id arrays must
	 * each have at least as many items.
	 */
	private static AppInGaleryData[] GetApps(Resources resources) {
		ArrayList<AppInGaleryData> result = new ArrayList<AppInGaleryData>();

		TypedArray icons = resources.obtainTypedArray(R.array.apps_icons);
		String[] names = resources.getStringArray(R.array.apps_names);
		String[] description = resources
				.getStringArray(R.array.apps_descriptions);
		String[] packageNames = resources
				.getStringArray(R.array.apps_packages_names);
		String[] videoIds = resources.getStringArray(R.array.apps_video_ids);

		for (int i = 0; i < names.length; i++) {
			AppInGaleryData data = new AppInGaleryData();
			data.Icon = icons.getDrawable(i);
			data.Name = names[i];
			data.PackageName = packageNames[i];
			data.ShortDescription = description[i];
			data.VideoId = videoIds[i];

			result.add(data);
		}

		// All drawables have already been read, so the TypedArray can be released here.
		icons.recycle();

		return result.toArray(new AppInGaleryData[0]);
	}
}
