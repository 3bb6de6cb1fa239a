// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves. There is no ad
// network here, so the view tells its listener, posted, that no ad arrived.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(final AdListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}
}
