/*
 * Drives the dictation screen through lesson 1 under Robolectric: starting, listening and
 * resuming, typing on both keyboards, mistakes, the vocabulary panel and the final mark. Each test
 * installs the lesson's files, stores AppData that selects the lesson and marks it downloaded, and
 * builds the activity. It then advances the main looper by fixed milliseconds for each timed step
 * and reads the visible views, the track's error count and the stored mark.
 */
package andrei.brusentcov.dictation;

import static andrei.brusentcov.dictation.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.common.SoundManager;
import andrei.brusentcov.common.android.activities.LinkActivity;
import andrei.brusentcov.dictation.data.AppData;
import andrei.brusentcov.dictation.data.Track;
import andrei.brusentcov.dictation.localisation.EnglishAlphabet;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictationActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens lesson 1 ("My morning": 3 lines, 21 words with a lone dash) as the lessons list does. */
	private DictationActivity open(int line, int mark, long usedMs) throws Exception {
		// The AppData must be stored before the activity is built, since the screen opens on the
		// selected lesson at the saved line and mark.
		install(1);
		AppData data = new AppData();
		Track track = data.GetPack(app).FilterByID(1);
		track.IsDownloaded = true;
		track.Line = line;
		track.Mark = mark;
		data.SelectedTrackId = 1;
		data.getTimeTracker().TotalMilliseconds = usedMs;
		store(data);
		DictationActivity dictation = Robolectric.buildActivity(DictationActivity.class).setup().get();
		idleFor(0);
		return dictation;
	}

	/**
	 * soundManager is private, so reflection reads whether it is playing.
	 */
	private static boolean playing(DictationActivity dictation) throws Exception {
		Field field = DictationActivity.class.getDeclaredField("soundManager");
		field.setAccessible(true);
		return ((SoundManager) field.get(dictation)).IsPlaying();
	}

	/** Types on the full keyboard. */
	private static void type(DictationActivity dictation, String letters) throws Exception {
		// Each letter clicks the full keyboard's btn_ view of the same name, and the 400 ms idle
		// lets the delayed effects of typing run.
		for (char letter : letters.toCharArray())
			click(dictation, R.id.class.getField("btn_" + letter).getInt(null));
		idleFor(400);
	}

	/**
	 * Collects the non-empty word cells across every row of entered text, in order.
	 */
	private static List<String> words(DictationActivity dictation) {
		List<String> words = new ArrayList<String>();
		ViewGroup rows = (ViewGroup) dictation.findViewById(R.id.llEnteredText);
		for (int r = 0; r < rows.getChildCount(); r++)
			for (int c = 0; c < ((ViewGroup) rows.getChildAt(r)).getChildCount(); c++) {
				View cell = ((ViewGroup) rows.getChildAt(r)).getChildAt(c);
				String word = ((TextView) cell.findViewById(R.id.txtWord)).getText().toString();
				if (word.length() > 0)
					words.add(word);
			}
		return words;
	}

	private static String text(DictationActivity dictation, int id) {
		return ((TextView) dictation.findViewById(id)).getText().toString();
	}

	@Test
	public void startPlaysTheTitleThenChecksTypedLettersAndStoresTheMark() throws Exception {
		DictationActivity dictation = open(0, 0, 0);
		for (int id : new int[] { R.id.rlExit, R.id.flStart, R.id.flListen, R.id.flExitActivity, R.id.flBuy })
			assertTrue(visible(dictation, id));
		assertFalse(visible(dictation, R.id.flResume) || visible(dictation, R.id.flRate));

		// Start shows the title and plays it; after 2800 ms the title is gone and typing begins on
		// the simple keyboard while the first line plays.
		click(dictation, R.id.flStart);
		assertTrue(playing(dictation));
		assertEquals("My morning", text(dictation, R.id.txtCompositionName));
		idleFor(2000 + 800);
		assertFalse(visible(dictation, R.id.flCompositionName));
		assertTrue(visible(dictation, R.id.rlStartTyping) && visible(dictation, R.id.simple_keyboard_root));
		assertTrue("the first line plays", playing(dictation));

		// The simple keyboard holds the coming letters: press the key showing "i".
		int letterI = new EnglishAlphabet().GetResBalck('i');
		// The eleven keys are searched for the one whose image comes from the black i resource.
		for (int n = 1; n <= 11; n++) {
			View key = dictation.findViewById(R.id.class.getField("btn_key" + n).getInt(null));
			ImageView image = (ImageView) key.findViewById(R.id.img_letter);
			if (shadowOf(image.getDrawable()).getCreatedFromResId() == letterI) {
				key.performClick();
				break;
			}
		}
		assertEquals("I", words(dictation).get(0));

		click(dictation, R.id.btnChangeKeyboardSimple);
		assertTrue(visible(dictation, R.id.keyboard_root) && !visible(dictation, R.id.simple_keyboard_root));
		type(dictation, "getupat");
		// x is wrong for s, the next letter of seven: it counts one error and flashes the error
		// panel.
		dictation.findViewById(R.id.btn_x).performClick();
		assertEquals(1, dictation.TheTrack.ErrorsNumber);
		assertTrue("the mistake flashes", visible(dictation, R.id.rlError));
		type(dictation, "seven");
		assertEquals("seven.", words(dictation).get(4));

		click(dictation, R.id.flHowTo);
		assertTrue(visible(dictation, R.id.rlHowTo));
		click(dictation, R.id.rlHowTo);
		assertFalse(visible(dictation, R.id.rlHowTo));

		// Revealing breakfast with Show raises the error count from 1 to 3.
		type(dictation, "iwashmyfaceandeat");
		click(dictation, R.id.flShow);
		assertEquals(3, dictation.TheTrack.ErrorsNumber);
		assertTrue(words(dictation).contains("breakfast."));
		// The revealed word's entry appears as the translation, and tapping it opens the
		// vocabulary panel with that one entry.
		assertEquals("breakfast - the first meal of the day; ", text(dictation, R.id.txtTranslation));
		click(dictation, R.id.txtTranslation);
		assertTrue(visible(dictation, R.id.rlVocabulary));
		assertEquals("breakfast", text(dictation, R.id.txtVocabWord));
		assertEquals(1, ((ListView) dictation.findViewById(R.id.lvVocabulary)).getAdapter().getCount());
		click(dictation, R.id.rlVocabulary);

		// Finishing the last line shows the finish panel, and the mark is saved in the stored
		// pack, not only on screen.
		type(dictation, "theniwalktoschoolwithmyfriend");
		// 3 errors in 21 words: 14 per cent, mark 3.
		assertTrue(visible(dictation, R.id.rlFinish));
		assertEquals("3", text(dictation, R.id.txtRankText));
		assertEquals("Not good!", text(dictation, R.id.txtMarkSign));
		assertEquals(3, load().GetPack(app).FilterByID(1).Mark);

		// Closing the finish panel brings back the exit panel, whose exit button finishes the
		// activity.
		click(dictation, R.id.rlFinish);
		assertTrue(visible(dictation, R.id.rlExit));
		click(dictation, R.id.flExitActivity);
		assertTrue(dictation.isFinishing());
	}

	@Test
	public void threeWrongKeysShowTheWordAndOnlyABetterMarkIsKept() throws Exception {
		// The stored mark starts at 5, so the test can show that a worse result does not replace
		// it.
		DictationActivity dictation = open(0, 5, 0);
		click(dictation, R.id.flStart);
		idleFor(2000 + 800);
		click(dictation, R.id.btnChangeKeyboardSimple);
		type(dictation, "xyz");
		assertEquals("one error a word", 1, dictation.TheTrack.ErrorsNumber);
		type(dictation, "q");
		assertEquals("I", words(dictation).get(0));
		assertEquals(3, dictation.TheTrack.ErrorsNumber);

		// The x after breakfast is one more wrong key, the fourth error.
		type(dictation, "getupatseveniwashmyfaceandeatbreakfastxtheniwalktoschoolwithmyfriend");
		// 4 errors in 21 words: 19 per cent, mark 3; the stored 5 stays.
		assertEquals("3", text(dictation, R.id.txtRankText));
		assertEquals(5, load().GetPack(app).FilterByID(1).Mark);
	}

	@Test
	public void listenPlaysTheTextShowingItsLinesThenTheStartPanel() throws Exception {
		DictationActivity dictation = open(0, 0, 0);
		// Listening hides the exit panel and both keyboards, then shows and plays the text line by
		// line.
		click(dictation, R.id.flListen);
		assertFalse(visible(dictation, R.id.rlExit) || visible(dictation, R.id.keyboard_root)
				|| visible(dictation, R.id.simple_keyboard_root));
		// Each line appears as one cell: the first after 2600 ms, the others after 3000 and 4000
		// ms more, and the exit panel returns 4300 ms after the last.
		idleFor(2000 + 600);
		assertTrue(playing(dictation));
		assertEquals(1, words(dictation).size());
		assertEquals("I get up at seven.", words(dictation).get(0));
		idleFor(3000);
		assertEquals("I wash my face and eat breakfast.", words(dictation).get(1));
		idleFor(4000);
		assertEquals(3, words(dictation).size());
		assertFalse(visible(dictation, R.id.rlExit));
		idleFor(4000 + 300);
		assertTrue(visible(dictation, R.id.rlExit));
	}

	@Test
	public void resumeCarriesOnFromTheSavedLine() throws Exception {
		DictationActivity dictation = open(2, 4, 21 * 60 * 1000);
		assertTrue(visible(dictation, R.id.flResume));
		assertTrue("rating allowed and mark above 3", visible(dictation, R.id.flRate));

		click(dictation, R.id.flResume);
		// Resuming fills in the earlier lines and plays the saved line within 800 ms.
		idleFor(800);
		assertTrue(playing(dictation));
		assertEquals("I get up at seven.", words(dictation).get(0));
		assertEquals("I wash my face and eat breakfast.", words(dictation).get(1));
		click(dictation, R.id.btnChangeKeyboardSimple);
		type(dictation, "theniwalktoschoolwithmyfriend");
		assertTrue("the dash stays with its word", words(dictation).contains("school -"));
		assertEquals(0, dictation.TheTrack.ErrorsNumber);
		assertEquals("5", text(dictation, R.id.txtRankText));

		click(dictation, R.id.rlFinish);
		click(dictation, R.id.flRate);
		idleFor(0);
		assertEquals(LinkActivity.class.getName(), started(dictation).getComponent().getClassName());
	}
}
