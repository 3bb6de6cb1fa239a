/*
 * Tests the lessons list under Robolectric against a local files server that a JUnit rule runs
 * around each test: level tabs, row contents, downloads with checksum checks, the free version's
 * daily limit, and opening a downloaded lesson. Downloads run in the background, so helpers tap a
 * row and idle the main looper until the progress dialog closes. Results are read from rows
 * rebuilt through the adapter, from toasts and from the stored AppData.
 */
package andrei.brusentcov.dictation;

import static andrei.brusentcov.dictation.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.common.android.activities.LinkActivity;
import andrei.brusentcov.dictation.data.AppData;
import andrei.brusentcov.dictation.data.Env;
import andrei.brusentcov.dictation.data.Track;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonsListActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The rule starts the files server before each test and stops it after, so the downloads have
	 * a server to reach.
	 */
	@Rule
	public final ExternalResource server = filesServer();

	private static ActivityController<LessonsListActivity> open() {
		ActivityController<LessonsListActivity> controller = Robolectric.buildActivity(LessonsListActivity.class).setup();
		idleFor(0);
		return controller;
	}

	private static ListView list(LessonsListActivity activity) {
		return (ListView) activity.findViewById(R.id.listLessons);
	}

	private static View row(LessonsListActivity activity, int position) {
		ListView list = list(activity);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(LessonsListActivity activity, int position) {
		shadowOf(list(activity)).performItemClick(position);
		idleFor(0);
	}

	/**
	 * Taps the row and waits, up to 300 rounds, for the latest dialog to close, which marks the
	 * end of the download.
	 */
	private static void download(LessonsListActivity activity, int position) throws InterruptedException {
		tap(activity, position);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tabsShowTheirLevelsLessonsAndAreRemembered() {
		ActivityController<LessonsListActivity> controller = open();
		LessonsListActivity lessons = controller.get();
		// The default tab has two lessons; the second has two tags, a size label in place of a
		// mark and no rating bar, since it is not downloaded.
		assertEquals(2, list(lessons).getAdapter().getCount());
		View row = row(lessons, 1);
		assertEquals("2. At the park", text(row, R.id.txtLessonName));
		assertEquals("weekend", text(((LinearLayout) row.findViewById(R.id.llTags)).getChildAt(0), R.id.txtTagText));
		assertEquals(2, ((LinearLayout) row.findViewById(R.id.llTags)).getChildCount());
		assertEquals("1.0 KB", text(row, R.id.txtMark));
		assertEquals("Download", text(row, R.id.txtSign));
		assertEquals(View.GONE, row.findViewById(R.id.ratingBarMark).getVisibility());

		// The Advanced tab shows its single lesson, and the chosen tab is restored after the
		// activity is destroyed and reopened.
		click(lessons, R.id.flAdvanced);
		assertEquals(1, list(lessons).getAdapter().getCount());
		assertEquals("1. The old library", text(row(lessons, 0), R.id.txtLessonName));
		controller.pause().stop().destroy();

		lessons = open().get();
		assertEquals("1. The old library", text(row(lessons, 0), R.id.txtLessonName));
		click(lessons, R.id.btnMenu);
		assertTrue(lessons.isFinishing());
	}

	@Test
	public void aLessonDownloadsChecksItsFilesAndCountsTheDay() throws Exception {
		LessonsListActivity lessons = open().get();
		download(lessons, 0);

		File dir = Env.GetAppDirectory(app);
		// A finished download leaves both files in the app directory, turns the row to Start with
		// a rating bar, and marks the track in the stored AppData.
		assertTrue(new File(dir, "lesson1.wav").isFile() && new File(dir, "lesson1.txt").isFile());
		View row = row(lessons, 0);
		assertEquals("Start", text(row, R.id.txtSign));
		assertEquals("Your mark", text(row, R.id.txtMark));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ratingBarMark).getVisibility());
		AppData data = load();
		assertTrue(data.GetPack(app).FilterByID(1).IsDownloaded);
		// Two more finished downloads reach the day's limit only if the count already holds the
		// first.
		data.OnDownloadFinished();
		data.OnDownloadFinished();
		assertFalse("the day's count holds the download", data.CanDownload());
	}

	@Test
	public void aFileThatFailsItsChecksumIsRefused() throws Exception {
		AppData data = new AppData();
		// The stored checksum no longer matches the lesson text, so the download must be refused.
		data.GetPack(app).FilterByID(1).TextMD5Checksum = "00000000000000000000000000000000";
		store(data);
		LessonsListActivity lessons = open().get();
		download(lessons, 0);

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Can't download file"));
		assertEquals("Download", text(row(lessons, 0), R.id.txtSign));
		assertFalse(load().GetPack(app).FilterByID(1).IsDownloaded);
		// A refused download is not counted against the day's limit.
		assertTrue(load().CanDownload());
	}

	@Test
	public void theFreeVersionStopsAtThreeDownloadsADay() throws Exception {
		// Three downloads across two tabs use up the day, so tapping a fourth lesson shows the
		// limit message instead.
		LessonsListActivity lessons = open().get();
		download(lessons, 0);
		download(lessons, 1);
		click(lessons, R.id.flAdvanced);
		download(lessons, 0);
		click(lessons, R.id.flIntermidiate);
		tap(lessons, 0);

		assertTrue(visible(lessons, R.id.flFreeVersionLimitMessage));
		// Going back hides the message and starts nothing; buying opens the link screen, and no
		// fourth lesson file appears.
		click(lessons, R.id.flBackFromFreeVersion);
		assertFalse(visible(lessons, R.id.flFreeVersionLimitMessage));
		assertNull(started(lessons));
		tap(lessons, 0);
		click(lessons, R.id.flBuyFromFreeVersion);
		assertEquals(LinkActivity.class.getName(), started(lessons).getComponent().getClassName());
		assertFalse(new File(Env.GetAppDirectory(app), "lesson3.txt").exists());
	}

	@Test
	public void aDownloadedLessonOpensTheDictationAndMissingFilesAreReported() throws Exception {
		// Only lesson 1's files are installed, though every track is marked downloaded.
		install(1);
		AppData data = new AppData();
		for (Track track : data.GetPack(app).Tracks)
			track.IsDownloaded = true;
		store(data);
		LessonsListActivity lessons = open().get();

		// Tapping a downloaded lesson stores it as selected and opens the dictation.
		tap(lessons, 0);
		assertEquals(DictationActivity.class.getName(), started(lessons).getComponent().getClassName());
		assertEquals(1, load().SelectedTrackId);

		// Lesson 2 has no files, so tapping it starts nothing, shows the not-found toast and
		// clears its downloaded flag.
		tap(lessons, 1);
		assertNull(started(lessons));
		assertEquals("File not found. Please download again.", ShadowToast.getTextOfLatestToast());
		assertEquals("Download", text(row(lessons, 1), R.id.txtSign));
		assertFalse(load().GetPack(app).FilterByID(2).IsDownloaded);
	}
}
