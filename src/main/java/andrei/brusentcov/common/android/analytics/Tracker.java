/*
 * Forwards view and event hits to the Google Analytics EasyTracker singleton and dispatches each
 * hit immediately. Every call catches and discards any Throwable, so analytics errors never reach
 * the caller.
 */
package andrei.brusentcov.common.android.analytics;

import andrei.brusentcov.common.android.data.analytics.IAnalyticsTracker;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

public class Tracker implements IAnalyticsTracker {
	final String ViewName;

	public Tracker(String viewName){
		this.ViewName = viewName;	
	}
	
	@Override
	public void Init(Context c) {
		try{
			EasyTracker.getInstance().setContext(c.getApplicationContext());			
		}catch(Throwable e){}
	}
		
	@Override
	public void TrackView(){
		try{
			EasyTracker.getTracker().sendView(ViewName);
			EasyTracker.getInstance().dispatch(); 
		}catch(Throwable e){}
	}	

	@Override
	public void TrackEvent(String cathegory, String event) {
		try{
			// The category is fixed to "Global"; the given category becomes the action and event
			// the label, with value 1.
			EasyTracker.getTracker().sendEvent("Global", cathegory, event, 1L);
			EasyTracker.getInstance().dispatch();
		}catch(Throwable e){}
	}
}
