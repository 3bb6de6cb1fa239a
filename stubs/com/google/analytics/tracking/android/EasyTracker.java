// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no registry
// serves: only what the app calls. Nothing is sent; each hit is one log line.
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
	}

	public void dispatch() {
	}
}
