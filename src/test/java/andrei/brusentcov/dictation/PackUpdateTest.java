/*
 * Tests how MenuActivity takes a lesson pack from the files server, which the rule runs around
 * each test. A pack is stored or left out, the activity is started, and the test waits until
 * stored AppData shows pack version 1 or reaches a point past the check. The stored pack then
 * shows whether the newer pack was taken.
 */
package andrei.brusentcov.dictation;

import static andrei.brusentcov.dictation.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.dictation.data.AppData;
import andrei.brusentcov.dictation.data.Env;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PackUpdateTest {
	/**
	 * JUnit needs a public field here; ExternalResource brings the server up before each test and
	 * down after it.
	 */
	@Rule
	public final ExternalResource server = filesServer();

	@Test
	public void aNewerPackIsTakenKeepingDownloadFlags() throws Exception {
		AppData data = new AppData();
		// The bundled pack's lesson 2 is marked as downloaded; the check below expects this flag
		// to carry over.
		data.GetPack(RuntimeEnvironment.getApplication()).FilterByID(2).IsDownloaded = true;
		// A lesson that the new pack no longer has.
		data.GetPack(RuntimeEnvironment.getApplication()).FilterByID(3).ID = 99;
		store(data);

		Robolectric.buildActivity(MenuActivity.class).setup();
		// PackVersion reaching 1 shows the newer pack was saved.
		waitFor(() -> load().GetVesionHolder().getVersion().PackVersion == 1);

		AppData updated = load();
		// Five tracks here against the four of the bundled pack below.
		assertEquals(5, updated.GetPack(null).Tracks.length);
		assertEquals("Travelling by train", updated.GetPack(null).FilterByID(5).Name);
		assertTrue(updated.GetPack(null).FilterByID(2).IsDownloaded);
		assertFalse(updated.GetPack(null).FilterByID(1).IsDownloaded);
	}

	@Test
	public void aFreshInstallTakesTheNewPack() throws Exception {
		Robolectric.buildActivity(MenuActivity.class).setup();
		// A fresh install may have nothing stored yet, so load() is checked for null first.
		waitFor(() -> load() != null && load().GetVesionHolder().getVersion().PackVersion == 1);
		assertEquals(5, load().GetPack(null).Tracks.length);
	}

	@Test
	public void aPackThatFailsItsChecksumIsRefused() throws Exception {
		// Any text other than the pack that version.json vouches for: here version.json itself.
		Env.packURL = Env.versionURL;
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		click(menu, R.id.flPuzzle);
		// Waiting for the started screen gives the pack check time to finish before the stored
		// data is read.
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		controller.pause();

		AppData data = load();
		// The refused pack leaves version 0 and the bundled four tracks.
		assertEquals(0, data.GetVesionHolder().getVersion().PackVersion);
		assertEquals(4, data.GetPack(RuntimeEnvironment.getApplication()).Tracks.length);
	}
}
