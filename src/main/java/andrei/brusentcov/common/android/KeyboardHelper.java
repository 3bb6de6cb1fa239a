/*
 * Shows or hides the soft keyboard for an EditText through InputMethodManager.
 */
package andrei.brusentcov.common.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHelper {
	public static void Hide(final Context c, final EditText et){
		InputMethodManager imm = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding uses the field's window token, so the field must be attached to a window.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	
	public static void Show(final Context c, final EditText et){
		final InputMethodManager imm = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for the keyboard without forcing it.
		imm.showSoftInput(et, 0);
	}
}
