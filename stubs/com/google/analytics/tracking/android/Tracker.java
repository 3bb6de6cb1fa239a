// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no registry
// serves: only what the app calls. Nothing is sent; each hit is one log line.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public static final String TAG = "Analytics";

	public void sendView(String screen) {
		Log.i(TAG, "view " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
	}
}
