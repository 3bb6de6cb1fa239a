package andrei.brusentcov.dictation;

import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.common.android.AndroidStorageProvider;
import andrei.brusentcov.dictation.data.AppData;
import andrei.brusentcov.dictation.data.Env;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import filesserver.FilesServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the app tests share: the looper, the stored AppData and the lessons' files. */
public class Helpers {
	/** Serves the files server stand-in around each test. */
	public static ExternalResource filesServer() {
		// A fresh server starts before each test and stops after it, so tests never share one.
		return new ExternalResource() {
			private HttpServer server;

			@Override
			protected void before() throws Throwable {
				server = FilesServer.Start();
			}

			@Override
			protected void after() {
				// Zero delay stops the server at once.
				server.stop(0);
			}
		};
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper, 100 ms at a time, while background work goes on, until done says so. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 300 rounds: 30 s of looper time and about 6 s of real sleep for background
		// threads.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			idleFor(100);
			Thread.sleep(20);
		}
		if (!done.getAsBoolean())
			throw new AssertionError("timed out");
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Lets whatever the click posted run.
		idleFor(0);
	}

	public static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static AndroidStorageProvider storage() {
		return new AndroidStorageProvider(RuntimeEnvironment.getApplication(), Env.AppPreferenceName);
	}

	public static AppData load() {
		// Stored under the class name as its key.
		return (AppData) storage().get(AppData.class.getName(), AppData.class);
	}

	public static void store(AppData data) {
		storage().put(AppData.class.getName(), data);
	}

	/** Puts a lesson's files where a download leaves them, with the sound's length registered. */
	public static void install(int id) throws Exception {
		File dir = Env.GetAppDirectory(RuntimeEnvironment.getApplication());
		// Copied as lesson<id>.txt and lesson<id>.wav, replacing any earlier copies.
		for (String ext : new String[] { "txt", "wav" })
			Files.copy(new File("stubs/site/lessons/" + id + "." + ext).toPath(),
					new File(dir, "lesson" + id + "." + ext).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Robolectric's MediaPlayer plays a file only once its length is known, as a decoder would tell.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, "lesson" + id + ".wav").getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
	}
}
