/*
 * Shows a list of other apps, each row with an icon, a numbered name, a short description and an
 * optional video button, over a background managed by the RandomBgActivity base. Tapping the icon
 * or More opens the app's store links, and tapping the video button opens its video links. The
 * adapter tries each candidate URL in turn, logs the event through the shared static analytics
 * holder, and swaps the list for a redirecting splash once a link opens. onResume restores the
 * list, so returning from the opened link shows it again.
 */
package andrei.brusentcov.common.android.activities;

import andrei.brusentcov.common.android.ActivityHelper;
import andrei.brusentcov.common.android.LinksHelpers;
import andrei.brusentcov.common.android.R;
import andrei.brusentcov.common.android.data.AppInGaleryData;
import andrei.brusentcov.common.android.data.analytics.AnalyticsTrackerHolder;
import andrei.brusentcov.common.android.data.analytics.EventCategory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

public class AppsGalleryActivity extends RandomBgActivity {
	/**
	 * Static, so one holder is shared by every instance; onResume re-initialises it with the
	 * current activity before tracking.
	 */
	public static AnalyticsTrackerHolder analyticsTrackerHolder = new AnalyticsTrackerHolder();
	
	@Override
	public int[] getPortraitImagesIds() {
		return new int[] {
			R.drawable.rate_buy_bg_1,
			R.drawable.rate_buy_bg_3,
			R.drawable.rate_buy_bg_4,
		};
	}

	@Override
	public int[] getLandscapeImagesIds() {
		// Candidate background images for landscape orientation, supplied to the base class.
		return new int[] {
			R.drawable.rate_buy_bg_land_1,
			R.drawable.rate_buy_bg_land_3,
			R.drawable.rate_buy_bg_land_4,
		};
	}
	
	@Override
	public View getViewForBackground() {
		// The view whose background the base class sets.
		return findViewById(R.id.flTop);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_gallery);
        
        InitListView();
        
        findViewById(R.id.btnBack).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	analyticsTrackerHolder.Init(this);
		analyticsTrackerHolder.TrackView();
    	
    	// Undoes the splash that ShowSplash shows before leaving for a link, so coming back shows
    	// the list rather than the redirecting screen.
    	findViewById(R.id.flRedirecting).setVisibility(View.INVISIBLE);
    	findViewById(R.id.flContents).setVisibility(View.VISIBLE);
    }
    
    public void InitListView () {
    	// Find the ListView resource. 
        ListView listViewApps = (ListView) findViewById(R.id.listViewApps);
		// The array order is the display order and also the numbering shown in each row.
		final AppInGaleryData[] infos = AppInGaleryData.GetAppsEnglishFirst(getResources());

        // Create ArrayAdapter using the app list.
        AppsInfoArrayAdapter adapter = new AppsInfoArrayAdapter(this, infos);
        // Set the ArrayAdapter as the ListView's adapter.
        listViewApps.setAdapter(adapter);
    }
    
    // Define a new Adapter.
	private class AppsInfoArrayAdapter extends ArrayAdapter<AppInGaleryData> {

		/**
		 * Maps each item to its array index so getItemId can return a stable id; items that
		 * compare equal share one entry holding the later index.
		 */
		HashMap<AppInGaleryData, Integer> mIdMap = new HashMap<AppInGaleryData, Integer>();
		private final AppInGaleryData[] appInfos;
		private final Context context;

		public AppsInfoArrayAdapter(Context context, AppInGaleryData[] appInfos) {
			super(context, R.layout.app_info_raw_layout, appInfos);
			this.context = context;
			this.appInfos = appInfos;
			
			// E.g. items [A, B, C] map to 0, 1 and 2.
			for (int i = 0; i < appInfos.length; ++i) {
				mIdMap.put(appInfos[i], i);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call inflates a fresh row, so the listeners below are bound to this position's
			// item only.
			View rowView = inflater.inflate(R.layout.app_info_raw_layout, parent, false);
	    	TextView txtAppName = (TextView) rowView.findViewById(R.id.txtAppName);
	    	TextView txtDescription = (TextView) rowView.findViewById(R.id.txtDescription);
	    	ImageButton btnIcon = (ImageButton) rowView.findViewById(R.id.btnIcon);
	    	Button btnYouTube = (Button) rowView.findViewById(R.id.btnYouTube);
	    	Button btnMore = (Button) rowView.findViewById(R.id.btnMore);

	    	// Final so the click listeners below can capture it.
	    	final AppInGaleryData item = appInfos[position];

	    	// INVISIBLE rather than GONE keeps the button's space, so rows with and without a
	    	// video stay aligned.
	    	btnYouTube.setVisibility(item.HasVideo() ? View.VISIBLE : View.INVISIBLE);
	    	
	    	btnYouTube.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					OpenLink(true, item.VideoId);
				}
			});

	    	btnMore.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					OpenLink(false, item.PackageName);
				}
	    	});
	    	btnIcon.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					OpenLink(false, item.PackageName);
				}
			});   	
	    	
	    	btnIcon.setImageDrawable(item.Icon);
	    	// position is zero-based, so the first row reads "1. Name".
	    	txtAppName.setText((position + 1) + ". " + item.Name);
	    	txtDescription.setText(item.ShortDescription);

			return rowView;
		}
		
		/**
		 * Picks the video or store URLs for the id and tracks a MoreApps event before trying them,
		 * so the event is logged even if no URL opens; the first URL that opens shows the splash
		 * and ends the loop, and if all fail the screen stays unchanged.
		 */
		private void OpenLink (boolean isYouTube, String id) {
			String urls[];
						
			if (isYouTube) {
				urls = LinksHelpers.getYouTubeLinks(id);
				analyticsTrackerHolder.TrackEvent(EventCategory.MoreApps, "YouTube:" + id);
			} else {
				urls = LinksHelpers.getAppLinks(id);
				analyticsTrackerHolder.TrackEvent(EventCategory.MoreApps, "GooglePlay:" + id);
			}
			
			for (String url : urls) {
				// A null error means the link opened; otherwise the loop moves on to the next
				// candidate.
				Throwable error = ActivityHelper.OpenLinkSafe(url, context);
				if (error == null) {
					ShowSplash(isYouTube);
					break;
				}
			}
		}
		
		/**
		 * Hides the list and shows the redirecting frame with the icon of the destination;
		 * onResume reverses this.
		 */
		private void ShowSplash (boolean isYouTube) {
			// Show splash
			AppsGalleryActivity.this.findViewById(R.id.flRedirecting).setVisibility(View.VISIBLE);
			AppsGalleryActivity.this.findViewById(R.id.flContents).setVisibility(View.INVISIBLE);
			ImageView imgIcon = (ImageView)AppsGalleryActivity.this.findViewById(R.id.imgIcon);
			imgIcon.setImageResource(isYouTube ? R.drawable.you_tube_1 : R.drawable.play_store_1);
		}

		@Override
		public long getItemId(int position) {
			AppInGaleryData item = getItem(position);
			// Returns the index stored for the item in the constructor, unboxed to a long.
			return mIdMap.get(item);
		}

		@Override
		public boolean hasStableIds() {
			// Ids come from array indexes fixed at construction, so they stay the same for the
			// adapter's whole life.
			return true;
		}
	}
}
