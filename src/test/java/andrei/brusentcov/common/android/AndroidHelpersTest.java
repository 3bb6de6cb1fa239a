/*
 * Runs the Android helpers under Robolectric, with shadows in place of the device: stored
 * preferences, a countdown on the main looper, text-to-speech, locales, bitmaps, activity, screen,
 * network and keyboard helpers, and the sound player. Time moves by idling the main looper rather
 * than sleeping, and shadow state is set before each helper is called: available voices,
 * resolvable activities, active network and media lengths.
 */
package andrei.brusentcov.common.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.common.Languages;
import andrei.brusentcov.common.SoundManager;
import andrei.brusentcov.common.android.localisation.LanguageCodes;
import andrei.brusentcov.dictation.data.Version;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void androidStorageKeepsObjectsAndNumbers() {
		AndroidStorageProvider storage = new AndroidStorageProvider(app, "test");
		Version version = new Version();
		version.PackVersion = 4;
		assertTrue(storage.put("v", version));
		// A second provider on the same name reads the value back, so put writes to the shared
		// preferences and not only to that instance.
		assertEquals(4, ((Version) new AndroidStorageProvider(app, "test").get("v", Version.class)).PackVersion);
		// Putting null returns false yet removes the key, and a missing number reads as 0.
		assertFalse(storage.put("v", null));
		assertNull("null erases", storage.get("v", Version.class));
		assertEquals(0, storage.getInt("n"));
		storage.putInt("n", 7);
		assertEquals(7, storage.getInt("n"));
	}

	@Test
	public void countdownTicksDownToStopAndRefusesASecondStart() {
		final List<String> calls = new ArrayList<String>();
		final CountdownManger countdown = new CountdownManger(new ICountdown() {
			public void OnIteration(int left) {
				calls.add("" + left);
			}

			public void OnReset() {
				calls.add("reset");
			}

			public void OnStop() {
				calls.add("stop");
			}
		});
		countdown.Start(3, 1000);
		// A second Start while the first is running throws.
		assertThrows(IllegalStateException.class, () -> countdown.Start(1, 1000));
		// Idling 3000 ms runs the whole countdown: reset, ticks from 3 down to 1, then stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(Arrays.asList("reset", "3", "2", "1", "stop"), calls);
	}

	@Test
	public void textToSpeechSpeaksALocaleTheEngineHasByCountryToo() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// The shadow engine knows only US English, so the US manager enables itself and speaks.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		TTSManager english = new TTSManager(activity, Locale.US);
		english.onInit(TextToSpeech.SUCCESS);
		assertTrue(english.IsInitialised() && english.IsEnabled());
		english.SayIt("hello");
		assertEquals("hello", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// German is not among the engine's languages, so onInit marks the manager initialised but
		// disabled, and SayIt speaks nothing.
		TTSManager german = new TTSManager(activity, Locale.GERMAN);
		german.onInit(TextToSpeech.SUCCESS);
		assertTrue(german.IsInitialised());
		assertFalse(german.IsEnabled());
		german.SayIt("hallo");
		assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}

	@Test
	public void languagesAreParsedNamedAndSet() {
		// A country suffix and upper case are accepted, and an unknown code falls back to English.
		assertEquals(Languages.En, LanguagesHelper.ParseLanguage("en_US"));
		assertEquals(Languages.De, LanguagesHelper.ParseLanguage("DE"));
		assertEquals(Languages.En, LanguagesHelper.ParseLanguage("xx"));
		assertEquals("Deutsch", LanguagesHelper.GetLanguageLongName(Languages.De));
		LanguagesHelper.SetLanguage("RU", app);
		assertEquals("ru", app.getResources().getConfiguration().locale.getLanguage());
		// The phone language stays en after the app itself was switched to Russian.
		assertEquals("en", LanguageCodes.GetPhoneLanguage());
		assertEquals("русский", LanguageCodes.GetName(LanguageCodes.ru));
		// The default language follows Locale.getDefault, with or without a country; the default
		// goes back to US afterwards so later tests are unaffected.
		Locale.setDefault(Locale.JAPAN);
		assertEquals(Languages.Ja, LanguagesHelper.GetDefaultLanguage());
		Locale.setDefault(Locale.GERMAN);
		assertEquals("no country", Languages.De, LanguagesHelper.GetDefaultLanguage());
		Locale.setDefault(Locale.US);
	}

	/**
	 * Makes a transparent bitmap with black pixels at the given x, y pairs.
	 */
	private static Bitmap dots(int width, int height, int... xy) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < xy.length; i += 2)
			bitmap.setPixel(xy[i], xy[i + 1], Color.BLACK);
		return bitmap;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bitmapsAreCroppedToTheirPixelsFittedAndDrawnWithText() {
		// Cropping keeps the box around the set pixels: one dot gives 1x1, dots at the top and
		// bottom of column 0 give 1x5, and an empty bitmap still gives 1x1.
		Bitmap one = BitmapHelpers.CropEmptyPixels(dots(5, 5, 2, 2));
		assertEquals(1, one.getWidth());
		assertEquals(1, one.getHeight());
		Bitmap column = BitmapHelpers.CropEmptyPixels(dots(5, 5, 0, 0, 0, 4));
		assertEquals(1, column.getWidth());
		assertEquals(5, column.getHeight());
		Bitmap empty = BitmapHelpers.CropEmptyPixels(dots(5, 5));
		assertEquals(1, empty.getWidth());
		assertEquals(1, empty.getHeight());

		Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// Fitting 400x300 into 200x100 yields width 200 and recycles the source, so callers must
		// not use the source afterwards.
		Bitmap fitted = BitmapHelpers.Fit(source, 200, 100);
		assertEquals(200, fitted.getWidth());
		assertTrue(source.isRecycled());

		// Text at size 20 comes out wide but under 40 pixels tall.
		Bitmap text = BitmapHelpers.drawTextToBitmap(app, "Hello world, this is long", 20);
		assertTrue(text.getWidth() > 100 && text.getHeight() > 5 && text.getHeight() < 40);
	}

	@Test
	public void deviceHelpersStartOpenMeasureAndSense() {
		Activity host = Robolectric.buildActivity(Activity.class).create().get();
		ActivityHelper.StartActivity(Activity.class, host);
		assertEquals(Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());
		// OpenLinkSafe returns null when the link opens; once activities must resolve, a market
		// link that no app handles returns a non-null result.
		assertNull(ActivityHelper.OpenLinkSafe("http://example.com", host));
		shadowOf(app).checkActivities(true);
		assertNotNull("no app opens it", ActivityHelper.OpenLinkSafe("market://details?id=x", host));
		// At the default test density, 10 dp is 10 pixels.
		assertEquals(10f, ActivityHelper.convertDpToPixel(10, app), 0);

		// The default test screen is not a tablet, so the activity is locked to portrait.
		assertFalse(PhoneHelper.isTablet(host));
		PhoneHelper.DisallowLanscapeForPhones(host);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());

		assertTrue(ConnectionHelper.isNetworkConnected(app));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(ConnectionHelper.isNetworkConnected(app));

		EditText field = new EditText(host);
		InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		KeyboardHelper.Show(host, field);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		KeyboardHelper.Hide(host, field);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals("Buy", ResourcesHelper.GetStringResource(app, R.string.buy));
	}

	@Test
	public void soundManagerPlaysFromTheStartOnlyOnceSoughtAsTheDictationDoes() throws Exception {
		File file = File.createTempFile("sound", ".wav");
		// The player shadow can prepare the file only once its 30000 ms length is registered.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
		SoundManager sound = new SoundManager();
		sound.SetFileResource(file);
		assertEquals(30000, sound.GetDuration());
		// Resume right after loading does not start playback; it plays only after a seek and an
		// idle main looper, as the dictation does it.
		sound.Resume();
		assertFalse("prepared but never started", sound.IsPlaying());

		sound.mediaPlayer.seekTo(1);
		shadowOf(Looper.getMainLooper()).idle();
		sound.Resume();
		assertTrue(sound.IsPlaying());
		// Pause, then Resume and Stop, leave the player paused and not playing, then finished.
		sound.Pause();
		assertTrue(sound.IsPaused() && !sound.IsPlaying());
		sound.Resume();
		sound.Stop();
		assertTrue(sound.IsFinished());
		sound.Dispose();
	}
}
