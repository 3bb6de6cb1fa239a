/*
 * Stands in for an ad provider that may be set later: each call forwards to the held provider and
 * does nothing while none is set.
 */
package andrei.brusentcov.common.android.data.admob;

import android.view.ViewGroup;

public class AdmobProviderHolder implements IAdmobProvider {
	IAdmobProvider provider;

	public IAdmobProvider Get() {
		return provider;
	}

	public void Set(IAdmobProvider provider) {
		this.provider = provider;
	}

	@Override
	public void InsertAd(ViewGroup parent) {
		if (provider != null)
			provider.InsertAd(parent);
	}

	@Override
	public void SetCanRate(boolean canRate) {
		if (provider != null)
			provider.SetCanRate(canRate);
	}

}
