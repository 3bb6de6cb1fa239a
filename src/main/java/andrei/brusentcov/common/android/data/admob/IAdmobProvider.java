/*
 * Contract for placing an ad inside a view group and for passing a rating flag.
 */
package andrei.brusentcov.common.android.data.admob;

import android.view.ViewGroup;

public interface IAdmobProvider {
	void InsertAd(ViewGroup parent);

	void SetCanRate(boolean canRate);
}
