/*
 * Tests the ad provider's own advert inside the menu screen: the buy advert placed in the parent,
 * the market page each advert opens, and the loading panel shown when no link opens. Which advert
 * comes up varies, so the rating case inserts adverts until the rate one appears.
 */
package andrei.brusentcov.common.android.admob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.common.android.analytics.R;
import andrei.brusentcov.dictation.MenuActivity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmobProviderTest {

	/**
	 * Text of the custom advert button's first child, or null when no advert was inserted.
	 */
	private static String advert(ViewGroup parent) {
		View button = parent.findViewById(R.id.llCustomAdvertButton);
		return button == null ? null : ((TextView) ((ViewGroup) button).getChildAt(0)).getText().toString();
	}

	@Test
	public void withNoAdTheBuyAdvertTakesThePlaceAndOpensTheFullVersion() {
		// The parent goes into the menu's content, so the advert's clicks act on that activity.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		FrameLayout parent = new FrameLayout(menu);
		((ViewGroup) menu.findViewById(android.R.id.content)).addView(parent);
		new AdmobProvider(false).InsertAd(parent);
		shadowOf(Looper.getMainLooper()).idle();
		// No ad container is left, and the buy advert takes its place.
		assertNull(parent.findViewById(R.id.flAdmob));
		assertEquals(menu.getString(R.string.buy_text), advert(parent));

		parent.findViewById(R.id.llCustomAdvertButton).performClick();
		assertEquals("market://details?id=andrei.brusentcov.dictation.en",
				shadowOf(menu).getNextStartedActivity().getDataString());

		// When no link opens, the loading panel shows instead.
		shadowOf(menu.getApplication()).checkActivities(true);
		parent.findViewById(R.id.llCustomAdvertButton).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.flLoading).getVisibility());
	}

	@Test
	public void whenRatingIsAllowedSomeAdvertsAskForARating() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		String rate = menu.getString(R.string.rate_text);
		FrameLayout parent = null;
		// Which advert appears varies between inserts, so new parents are tried, up to 1000, until
		// the rate advert comes up.
		for (int i = 0; i < 1000 && (parent == null || !rate.equals(advert(parent))); i++) {
			parent = new FrameLayout(menu);
			new AdmobProvider(true).InsertAd(parent);
		}
		assertEquals(rate, advert(parent));
		parent.findViewById(R.id.llCustomAdvertButton).performClick();
		// The rate advert opens the free version's market page.
		assertEquals("market://details?id=andrei.brusentcov.dictation.en.free",
				shadowOf(menu).getNextStartedActivity().getDataString());
	}
}
