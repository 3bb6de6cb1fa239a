/*
 * Robolectric tests of the free MenuActivity: what its first start sets up, where each button
 * leads, how one press locks the menu, how usage time unlocks rating, and which analytics lines it
 * logs. open builds and sets the activity up, then idles. press clicks and waits until a screen
 * has been started. linkType reads which link a LinkActivity intent carries. Tests share the
 * static holders and Env flags, and AppData is put in place and read back through store and load.
 */
package andrei.brusentcov.dictation;

import static andrei.brusentcov.dictation.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.common.android.activities.AppsGalleryActivity;
import andrei.brusentcov.common.android.activities.LinkActivity;
import andrei.brusentcov.common.android.activities.LinkActivityData;
import andrei.brusentcov.common.android.admob.AdmobProvider;
import andrei.brusentcov.dictation.data.AppData;
import andrei.brusentcov.dictation.data.Env;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private static ActivityController<MenuActivity> open() {
		// setup() drives create, start and resume, so the menu is laid out and visible before any
		// check.
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		idleFor(0);
		return controller;
	}

	/** Clicks a button and returns the screen it opens, once the pack check has let it go. */
	private static Intent press(MenuActivity menu, int id) throws InterruptedException {
		click(menu, id);
		// peekNextStartedActivity leaves the intent queued, so started can still return it
		// afterwards.
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return started(menu);
	}

	/**
	 * The assertion makes a non-LinkActivity intent fail here rather than in the parsing below.
	 */
	private static String linkType(Intent intent) {
		assertEquals(LinkActivity.class.getName(), intent.getComponent().getClassName());
		// The extra is a string form of LinkActivityData, and TheLinkType gives names such as
		// "Buy", "YouTube" or "Rate".
		return LinkActivityData.FromString(intent.getStringExtra(LinkActivity.DataKey)).TheLinkType.toString();
	}

	@Test
	public void startSetsUpTheFreeVersionAndShowsTheMenuWithAnAdvert() {
		MenuActivity menu = open().get();

		assertFalse(Env.IsProVersion);
		assertFalse(andrei.brusentcov.common.android.data.Env.IsProversion);
		// The holder must hold the AdmobProvider of the common library, not some other provider.
		assertTrue(andrei.brusentcov.common.android.data.Env.admobProviderHolder.Get() instanceof AdmobProvider);
		assertTrue(MenuActivity.holder.HasObject() && LessonsListActivity.holder.HasObject()
				&& DictationActivity.holder.HasObject() && LinkActivity.analyticsTrackerHolder.HasObject()
				&& AppsGalleryActivity.analyticsTrackerHolder.HasObject());
		for (int id : new int[] { R.id.flPuzzle, R.id.flMore, R.id.btnYouTube, R.id.flBuy,
				R.id.flBackFromFreeVersion, R.id.plus_one_button })
			assertTrue(visible(menu, id));
		// With no usage time stored yet, the Rate button stays hidden.
		assertFalse(visible(menu, R.id.flRate));
		// No ad network here: the footer gives way to the app's own Buy advert.
		assertNull(menu.findViewById(andrei.brusentcov.dictation.en.free.R.id.flAdmob));
		assertNotNull(menu.findViewById(andrei.brusentcov.dictation.en.free.R.id.flCustomAdvert));
	}

	@Test
	public void buttonsOpenTheirScreensAndExitCloses() throws Exception {
		ActivityController<MenuActivity> controller = open();
		MenuActivity menu = controller.get();
		List<String> opened = new ArrayList<String>();
		// The order matters: opened.get(0) to get(3) are checked against this order.
		int[] buttons = { R.id.flPuzzle, R.id.flMore, R.id.flBuy, R.id.btnYouTube };
		for (int id : buttons) {
			Intent intent = press(menu, id);
			// Several buttons open LinkActivity, so those are told apart by link type rather than
			// by class name.
			opened.add(intent.getComponent().getClassName().equals(LinkActivity.class.getName())
					? linkType(intent) : intent.getComponent().getClassName());
			// Taking the menu through a restart is what frees it for the next button; without this
			// the next press would wait for nothing, as the test below shows.
			controller.pause().stop().restart().resume();
		}
		assertEquals(LessonsListActivity.class.getName(), opened.get(0));
		assertEquals(AppsGalleryActivity.class.getName(), opened.get(1));
		assertEquals("Buy", opened.get(2));
		assertEquals("YouTube", opened.get(3));
		assertFalse(menu.isFinishing());
		click(menu, R.id.flBackFromFreeVersion);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aPressedButtonLocksTheMenuUntilItComesBack() throws Exception {
		ActivityController<MenuActivity> controller = open();
		MenuActivity menu = controller.get();
		// The puzzle screen has started, and the menu has not come back to the foreground.
		assertNotNull(press(menu, R.id.flPuzzle));

		click(menu, R.id.flMore);
		click(menu, R.id.flBackFromFreeVersion);
		idleFor(2000);
		// started finding nothing after two idle seconds means the More click opened no second
		// screen, and the Exit click did not finish the menu.
		assertNull(started(menu));
		assertFalse(menu.isFinishing());

		// Only after this cycle does More open its screen again.
		controller.pause().stop().restart().resume();
		assertEquals(AppsGalleryActivity.class.getName(), press(menu, R.id.flMore).getComponent().getClassName());
	}

	@Test
	public void usageTimeAddsUpAcrossRestartsAndAllowsRatingAfterTwentyMinutes() throws Exception {
		AppData data = new AppData();
		// 21 × 60 × 1000 − 100 = 1,259,900 ms, so the stored total is 100 ms short of 21 minutes,
		// and Rate is still hidden.
		data.getTimeTracker().TotalMilliseconds = 21 * 60 * 1000 - 100;
		store(data);
		ActivityController<MenuActivity> controller = open();
		assertFalse(visible(controller.get(), R.id.flRate));
		// 1,259,900 + 150 = 1,260,050 ms, which is exactly the 21 × 60 × 1000 + 50 checked below,
		// so the session must be counted to the last 50 ms.
		Thread.sleep(150);
		// The session's time has to be saved by the end of destroy, because load reads it right
		// after.
		controller.pause().stop().destroy();
		assertTrue(load().getTimeTracker().TotalMilliseconds >= 21 * 60 * 1000 + 50);

		MenuActivity menu = open().get();
		assertTrue(visible(menu, R.id.flRate));
		assertEquals("Rate", linkType(press(menu, R.id.flRate)));
	}

	@Test
	public void screensReportTheirViewsAndButtonEvents() throws Exception {
		MenuActivity menu = open().get();
		press(menu, R.id.flPuzzle);
		List<String> hits = new ArrayList<String>();
		// Tracker writes each hit as an INFO line under the tag "Analytics": "view <screen>" or
		// "event <category> <action> <label> <value>".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			if (item.type == Log.INFO)
				hits.add(item.msg);
		// Passing hits.toString() as the message prints every logged hit when the check fails.
		assertTrue(hits.toString(), hits.contains("view Menu"));
		// This is category Global, action Button, label Start and value 1.
		assertTrue(hits.toString(), hits.contains("event Global Button Start 1"));
	}
}
