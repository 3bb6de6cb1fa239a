/*
 * Base activity for screens that persist a DataClassBase subclass and report views to analytics.
 * Subclasses supply the tracker, the preferences name and the data class. onCreate installs the
 * tracker, and each onResume tracks a view, ensures a loading overlay exists and hides it, creates
 * storage once, loads data and starts its time tracker. onPause stops the tracker and saves, so
 * data is written at every pause.
 */
package andrei.brusentcov.common.android.activities;

import andrei.brusentcov.common.android.R;
import andrei.brusentcov.common.android.data.DataClassBase;
import andrei.brusentcov.common.android.data.Storage;
import andrei.brusentcov.common.android.data.analytics.AnalyticsTrackerHolder;
import andrei.brusentcov.common.android.data.analytics.IAnalyticsTracker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class MyActivity <Data extends DataClassBase> extends Activity {
	public abstract IAnalyticsTracker GetAnalyticsTracker ();
	public abstract String GetDataPrefsName ();
	public abstract Class<Data> GetDataType();
		
	/**
	 * Bound to the looper of the thread that builds the activity, normally the main thread.
	 */
	protected Handler h = new Handler();
	protected Storage<Data> storage;
	public AnalyticsTrackerHolder analyticsTrackerHolder = new AnalyticsTrackerHolder();
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker is set here, before any onResume initialises and uses it.
		analyticsTrackerHolder.Set(this.GetAnalyticsTracker());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the stopped state hides any overlay left showing.
		HideLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		analyticsTrackerHolder.Init(this);
		analyticsTrackerHolder.TrackView();
		
		// InitLoading runs first so the overlay exists before it is hidden; by resume the subclass
		// has already set its content view.
		InitLoading();
		HideLoading();
		
		// Storage is created on the first resume and reused; LoadData runs on every resume, so
		// data saved at the last pause is read back.
		if (storage == null) {
			storage = new Storage<Data>(this, GetDataPrefsName(), GetDataType());
		}
		
		storage.LoadData();
		storage.GetData().getTimeTracker().StartTrcking();
	}
	
	public void ShowLoading () {
		ToggleLoading(true);
	}
	
	public void HideLoading () {
		ToggleLoading(false);
	}
	
	protected void ToggleLoading (boolean show) {
		FrameLayout flLoading = (FrameLayout) findViewById(R.id.flLoading);
	    // Null when no content or overlay is present yet, and then the call does nothing; GONE
	    // also frees the overlay's space.
	    if (flLoading != null) {
	    	flLoading.setVisibility(show ? View.VISIBLE : View.GONE);
	    }
	}
	
	private void InitLoading () {
		// Loading is inserted on the first level of contents, not on the top level.
		if (findViewById(R.id.flLoading) == null) {
			ViewGroup root = GetRootView();
			// Inflating with a root attaches the loading layout as the root's last child, drawn
			// above earlier children.
			ViewGroup.inflate(this, R.layout.loading, root);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Timing stops before saving, so the saved data reflects the stopped tracker.
		storage.GetData().getTimeTracker().StopTrcking();
		storage.SaveData();
	}
	
	protected ViewGroup GetRootView () {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// The layout passed to setContentView is the first child of the content frame.
		return (ViewGroup) content.getChildAt(0);
	}
}
