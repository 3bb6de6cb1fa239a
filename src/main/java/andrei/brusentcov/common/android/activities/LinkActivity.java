/*
 * Shows a confirmation screen before leaving the app to rate, buy or watch a video. StartActivity
 * builds a LinkActivityData for the link type and passes it as a string in the intent; onCreate
 * reads it back, fills the header and message, and picks a store or video icon. The action button
 * tries each URL until one opens and logs the link type. The activity closes itself when the user
 * comes back to it (onRestart) or when no URL opens.
 */
package andrei.brusentcov.common.android.activities;

import andrei.brusentcov.common.android.ActivityHelper;
import andrei.brusentcov.common.android.R;
import andrei.brusentcov.common.android.activities.LinkActivityData.LinkType;
import andrei.brusentcov.common.android.data.analytics.AnalyticsTrackerHolder;
import andrei.brusentcov.common.android.data.analytics.EventCategory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class LinkActivity extends RandomBgActivity {
	/**
	 * Intent extra key under which the serialised LinkActivityData travels.
	 */
	public static final String DataKey = "Data";
	
	/**
	 * Static, so one holder is shared by every instance of this activity.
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
		return new int[] {
			R.drawable.rate_buy_bg_land_1,
			R.drawable.rate_buy_bg_land_3,
			R.drawable.rate_buy_bg_land_4,
		};
	}
	
	@Override
	public View getViewForBackground() {
		return findViewById(R.id.flTop);
	}
	
	/**
	 * Set by ReadData from the intent; read by onCreate, InitMessages and the action button.
	 */
	LinkActivityData data;
	public static void StartActivity(Context host, LinkType linkType, String[] urls) {
		Intent intent = new Intent(host, LinkActivity.class);
		
		LinkActivityData data = null;
		// Each link type gets its own header and message strings around the same URL list.
		switch (linkType) {
			case Rate:
				data = LinkActivityData.GetRateLinkData(urls, host);
				break;
				
			case Buy:
				data = LinkActivityData.GetBuyLinkData(urls, host);
				break;
				
			case YouTube:
				data = LinkActivityData.GetYouTubeLinkData(urls, host);
				break;
		}
		
		// The data travels as a string extra and is rebuilt with FromString in ReadData.
		intent.putExtra(DataKey, data.toString());
		host.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link);
		ReadData();
		InitMessages();
		
		ImageView imgIcon = (ImageView)findViewById(R.id.imgIcon);
		// YouTube shows the video icon; Rate and Buy both show the store icon.
		if (data.TheLinkType == LinkType.YouTube) {
			imgIcon.setImageResource(R.drawable.you_tube_1);
		} else {
			imgIcon.setImageResource(R.drawable.play_store_1);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		analyticsTrackerHolder.Init(this);
		analyticsTrackerHolder.TrackView();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the activity returns from the stopped state, e.g. after the user
		// leaves the opened link; finishing then takes them back to the caller instead of this
		// screen.
		finish();
	}
	
	/**
	 * Returns true only when the extras hold a string under DataKey; otherwise it requests
	 * finish() and data stays unset.
	 */
	private boolean ReadData() {
		boolean hasData = false;
		
		Bundle extras = getIntent().getExtras();
	   	if (extras == null) {
		    finish();
		} else {
			String strData = extras.getString(DataKey);
			
			if (strData == null) {
				finish();
			} else {
				data = LinkActivityData.FromString(strData);
				hasData = true;
			}
		}
		
		return hasData;
	}
	
	private void InitMessages() {
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(data.Header);
		
		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
		txtMessage.setText(data.Text);
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnAction = (Button) findViewById(R.id.btnAction);
		btnAction.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The content is hidden and the redirecting frame shown before any link is tried.
				findViewById(R.id.flContents).setVisibility(View.INVISIBLE);
				findViewById(R.id.flRedirecting).setVisibility(View.VISIBLE);
				for (String url : data.URLs) {
					Throwable error = ActivityHelper.OpenLinkSafe(url, v.getContext());
					// The first URL that opens wins; tracking happens only then, and returning
					// keeps the activity open so onRestart can close it later.
					if (error == null) {
						analyticsTrackerHolder.TrackEvent(EventCategory.Link, data.TheLinkType.toString());
						return;
					}
				}
				
				// Reached when every URL failed or the list was empty; closes the screen.
				finish();
			}
		});
	}
}
