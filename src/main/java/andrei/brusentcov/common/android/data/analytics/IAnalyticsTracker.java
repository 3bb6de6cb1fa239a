/*
 * Contract for an analytics backend: initialise with a Context, then record views and
 * category/event pairs.
 */
package andrei.brusentcov.common.android.data.analytics;

import android.content.Context;

public interface IAnalyticsTracker {
	void TrackView();

	void Init(Context c);

	void TrackEvent(String cathegory, String Event);
}
