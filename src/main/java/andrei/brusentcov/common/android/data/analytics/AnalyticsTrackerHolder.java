/*
 * Forwards initialisation, view tracking and events to a tracker given through Set. Until one is
 * set, or after it is set back to null, each call is skipped, and HasObject is the shared check.
 */
package andrei.brusentcov.common.android.data.analytics;

import android.content.Context;

public class AnalyticsTrackerHolder implements IAnalyticsTracker {

	IAnalyticsTracker tracker;

	public IAnalyticsTracker Get() {
		return tracker;
	}

	public void Set(IAnalyticsTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void Init(Context c) {
		if (HasObject())
			tracker.Init(c);
	}

	@Override
	public void TrackView() {
		if (HasObject())
			tracker.TrackView();
	}

	public boolean HasObject() {
		return tracker != null;
	}

	@Override
	public void TrackEvent(String cathegory, String Event) {
		if (HasObject())
			tracker.TrackEvent(cathegory, Event);
	}
}
