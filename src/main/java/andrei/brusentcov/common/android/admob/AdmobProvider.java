/*
 * Fills a footer container with one of three blocks: an AdMob banner, a custom rate block or a
 * custom buy advert. InsertAd picks one at random, and each block first clears the other kinds
 * from the parent through TryRemove. A failed AdMob load falls back to the custom advert. The
 * click handlers open store links for the buy app id or the current package and report the click
 * to the activity's analytics tracker.
 */
package andrei.brusentcov.common.android.admob;

import andrei.brusentcov.common.android.ActivityHelper;
import andrei.brusentcov.common.android.LinksHelpers;
import andrei.brusentcov.common.android.ResourcesHelper;
import andrei.brusentcov.common.android.activities.MyActivity;
import andrei.brusentcov.common.android.analytics.R;
import andrei.brusentcov.common.android.data.admob.IAdmobProvider;
import andrei.brusentcov.common.android.data.analytics.EventCategory;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Random;

public class AdmobProvider implements IAdmobProvider {

	boolean canRate; 

	public AdmobProvider(boolean canRate) {
		SetCanRate(canRate); 
	}

	@Override
	public void SetCanRate(boolean canRate) {
		this.canRate = canRate;
	}

	@Override
	public void InsertAd(final ViewGroup parent){

		// value is 0 to 99. Values 0–93 show AdMob (94%), and 94–96 show the rate block when
		// canRate is true. Everything else shows the custom advert; for example, 95 with canRate
		// false gives the custom advert, raising its share to 6%.
		int value = new Random().nextInt(100);

		if(value < 94){
			InsertAdmobAdvert(parent);
		}else if(value < 97 && canRate){
			InitCustomRate(parent);
		}else{
			InitCustomAddvert(parent);
		}
	}

	private void InsertAdmobAdvert(final ViewGroup parent){

		// An already inflated AdMob footer is reused; only the listener below is replaced.
		if(parent.findViewById(R.id.flAdmob) == null){
			TryRemove(parent);

			ViewGroup.inflate(parent.getContext(), R.layout.annoyingadsfooter, parent);
		}

		AdView adview = (AdView) parent.findViewById(R.id.theAdView);

		adview.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd(Ad arg0) {

			}

			@Override
			public void onPresentScreen(Ad arg0) {

			}

			@Override
			public void onLeaveApplication(Ad arg0) {

			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				// On a failed request the banner frame is dropped and the custom advert takes its
				// place.
				parent.removeView(parent.findViewById(R.id.flAdmob));
				InitCustomAddvert(parent);
			}

			@Override
			public void onDismissScreen(Ad arg0) {

			}

		});
	}

	private void InitCustomAddvert(final ViewGroup parent) {
		if(parent.findViewById(R.id.flCustomAdvert) == null){
			TryRemove(parent);

			ViewGroup.inflate(parent.getContext(), R.layout.custom_advert, parent);

			View buyView = parent.findViewById(R.id.llCustomAdvertButton);

			buyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The parent's context must be a MyActivity, otherwise this cast throws
					// ClassCastException.
					MyActivity<?> a = (MyActivity<?>) parent.getContext();

					String buyAppId = ResourcesHelper.GetStringResource(a, R.string.buyAppId); 
					String[] urls = LinksHelpers.getAppLinks(buyAppId);

					// Links are tried in order. The first one that opens is tracked as a BuyAd
					// click; if none opens, ShowLoading is called instead.
					for (String url : urls) {
						Throwable e = ActivityHelper.OpenLinkSafe(url,  v.getContext());
						if (e == null){
							a.analyticsTrackerHolder.TrackEvent(EventCategory.Button, "BuyAd");
							return;
						}
					}
					a.ShowLoading();

					return;
				}
			});
		}
	}

	private void InitCustomRate(final ViewGroup parent) {
		if(parent.findViewById(R.id.flCustomAdvert) == null){
			TryRemove(parent);

			ViewGroup.inflate(parent.getContext(), R.layout.custom_rate, parent);

			parent.findViewById(R.id.llCustomAdvertButton).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyActivity<?> a = (MyActivity<?>) parent.getContext();

					String rateAppId = parent.getContext().getPackageName(); 
					String[] urls = LinksHelpers.getAppLinks(rateAppId);

					for (String url : urls) {
						Throwable e = ActivityHelper.OpenLinkSafe(url,  v.getContext());
						if (e == null){
							a.analyticsTrackerHolder.TrackEvent(EventCategory.Button, "RateAd");
							return;
						}
					}
					a.ShowLoading();

					return;
				}
			});
		}		
	}

	/**
	 * Removes any custom or AdMob block before a new one is inflated; an id that is not found is
	 * skipped.
	 */
	private void TryRemove(ViewGroup parent) {
		TryRemove(parent, R.id.flCustomAdvert);
		TryRemove(parent, R.id.flAdmob);				
	}

	private void TryRemove(ViewGroup parent, int viewRes) {
		View v = parent.findViewById(viewRes);

		if(v != null){
			parent.removeView(v);
		}		
	}
}
