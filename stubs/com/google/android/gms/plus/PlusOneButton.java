// Stand-in for Google Play services' +1 button (com.google.android.gms), which no registry
// serves: a plain button that shows what its layout gives it.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(PlusClient client, String url, int requestCode) {
	}
}
