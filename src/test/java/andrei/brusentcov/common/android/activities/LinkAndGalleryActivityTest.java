/*
 * Tests the link screen and the apps gallery under Robolectric: the texts and icons they show, the
 * URL started by each button, the redirecting panel and Analytics log line that follow a click,
 * and how each screen closes. Clicks are checked through the next started intent and through log
 * lines tagged Analytics.
 */
package andrei.brusentcov.common.android.activities;

import static andrei.brusentcov.dictation.Helpers.started;
import static andrei.brusentcov.dictation.Helpers.visible;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.common.android.LinksHelpers;
import andrei.brusentcov.common.android.R;
import andrei.brusentcov.common.android.data.AppInGaleryData;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LinkAndGalleryActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Takes the next started intent off the shadow's queue, so each call sees only the latest
	 * link.
	 */
	private static String opened(Activity activity) {
		return started(activity).getDataString();
	}

	/**
	 * Resource id the icon was created from, telling the store icon from the video icon.
	 */
	private static int icon(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * True when a log line tagged Analytics has exactly this text.
	 */
	private static boolean logged(String hit) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			if (item.msg.equals(hit))
				return true;
		return false;
	}

	@Test
	public void linkScreenOpensTheFirstLinkThatOpensAndClosesOnBackOrReturn() {
		// urls[1] is the https link; urls[0] is the market one.
		String[] urls = LinksHelpers.getAppLinks("andrei.brusentcov.dictation.en");
		Activity host = Robolectric.buildActivity(Activity.class).create().get();
		LinkActivity.StartActivity(host, LinkActivityData.LinkType.Buy, urls);
		Intent intent = shadowOf(host).getNextStartedActivity();
		ActivityController<LinkActivity> controller = Robolectric.buildActivity(LinkActivity.class, intent).setup();
		LinkActivity link = controller.get();
		assertEquals("Buy", ((TextView) link.findViewById(R.id.txtHeader)).getText().toString());
		assertEquals(app.getString(R.string.buy_text), ((TextView) link.findViewById(R.id.txtMessage)).getText().toString());
		assertEquals(R.drawable.play_store_1, icon(link));

		// Only a browser is there: the market link fails and the https one opens.
		shadowOf(app).checkActivities(true);
		// The resolve entry matches only this browsable view intent, so urls[0] finds no handler
		// and the screen goes on to urls[1].
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[1])).addCategory(Intent.CATEGORY_BROWSABLE);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
		link.findViewById(R.id.btnAction).performClick();
		assertEquals(urls[1], opened(link));
		// Once a link opens, the contents hide behind the redirecting panel and the tap is logged
		// under Buy.
		assertTrue(visible(link, R.id.flRedirecting) && !visible(link, R.id.flContents));
		assertTrue(logged("event Global Link Buy 1"));
		assertFalse(link.isFinishing());

		controller.pause().stop().restart();
		assertTrue("coming back closes it", link.isFinishing());

		// A video link gets the video icon, and the back button finishes the screen.
		LinkActivity.StartActivity(host, LinkActivityData.LinkType.YouTube, LinksHelpers.getYouTubeLinks("abc"));
		link = Robolectric.buildActivity(LinkActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals(R.drawable.you_tube_1, icon(link));
		link.findViewById(R.id.btnBack).performClick();
		assertTrue(link.isFinishing());
	}

	@Test
	public void galleryListsTheAppsAndOpensTheirLinks() {
		ActivityController<AppsGalleryActivity> controller = Robolectric.buildActivity(AppsGalleryActivity.class).setup();
		AppsGalleryActivity gallery = controller.get();
		ListView list = (ListView) gallery.findViewById(R.id.listViewApps);
		// Nine apps are listed; rows are built straight from the adapter, not from the laid-out
		// list.
		assertEquals(9, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("1. Gallery app 1", ((TextView) first.findViewById(R.id.txtAppName)).getText().toString());
		// Only the first app has a video; the second's button is INVISIBLE, so it keeps its space
		// in the row.
		assertEquals(View.VISIBLE, first.findViewById(R.id.btnYouTube).getVisibility());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.btnYouTube).getVisibility());

		// The icon and More buttons open the app's market page, while the video button opens its
		// video link and logs the video id.
		first.findViewById(R.id.btnIcon).performClick();
		assertEquals("market://details?id=com.example.gallery.app1", opened(gallery));
		assertTrue(visible(gallery, R.id.flRedirecting) && !visible(gallery, R.id.flContents));
		assertEquals(R.drawable.play_store_1, icon(gallery));
		second.findViewById(R.id.btnMore).performClick();
		assertEquals("market://details?id=com.example.gallery.app2", opened(gallery));
		first.findViewById(R.id.btnYouTube).performClick();
		assertEquals("vnd.youtube://galleryVideo1", opened(gallery));
		assertEquals(R.drawable.you_tube_1, icon(gallery));
		assertTrue(logged("event Global MoreApps YouTube:galleryVideo1 1"));

		// Pausing and resuming brings the list back from the redirecting panel.
		controller.pause().resume();
		assertTrue(visible(gallery, R.id.flContents) && !visible(gallery, R.id.flRedirecting));
		gallery.findViewById(R.id.btnBack).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void gamesFirstPutsEntriesFiveToNineBeforeOneToFour() {
		// Names end in a digit, so their last characters show the order; the English-first order
		// starts with app 1.
		AppInGaleryData[] apps = AppInGaleryData.GetAppsGamesFirst(app.getResources());
		StringBuilder order = new StringBuilder();
		for (AppInGaleryData data : apps)
			order.append(data.Name.charAt(data.Name.length() - 1));
		assertEquals("567891234", order.toString());
		assertEquals("Gallery app 1", AppInGaleryData.GetAppsEnglishFirst(app.getResources())[0].Name);
	}

	@Test
	public void linkDataTravelsAsJson() {
		// The rate data keeps its type, header and URLs through its string form.
		LinkActivityData data = LinkActivityData.GetRateLinkData(new String[] { "a", "b" }, app);
		LinkActivityData back = LinkActivityData.FromString(data.toString());
		assertEquals(LinkActivityData.LinkType.Rate, back.TheLinkType);
		assertEquals("Rate", back.Header);
		assertArrayEquals(new String[] { "a", "b" }, back.URLs);
	}
}
