/*
 * Checks two AppData and TextInfo rules: how a lesson text is parsed into a header, timed lines
 * and vocabulary, and how the free version limits downloads to three a day.
 */
package andrei.brusentcov.dictation.data;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	@Test
	public void parseReadsTheTitleTheLinesAndThePhoneLanguagesVocabulary() {
		String text = "0 2000\r\n2500 I get up.\r\n5000 Then I go.\r\n8000\r\n@ru\r\nup; ru\r\n@en\r\nup; upwards; higher\r\ngo; move\r\n";
		TextInfo info = TextInfo.Parse(text, new Track());
		assertEquals(0, info.Header.Start);
		assertEquals(2000, info.Header.GetLength());
		assertFalse(info.Header.HasText());
		assertEquals(2, info.Content.length);
		assertEquals("I get up.", info.Content[0].Text);
		assertTrue(info.Content[0].HasText());
		assertEquals(5000, info.Content[1].Start);
		assertEquals(8000, info.Content[1].End);
		assertEquals(Arrays.asList("upwards", "higher"), info.Vocab.get("up"));
		assertEquals("the last line counts too", Arrays.asList("move"), info.Vocab.get("go"));
	}

	@Test
	public void theFreeVersionCountsThreeDownloadsADay() {
		AppData data = new AppData();
		for (int i = 0; i < 3; i++) {
			assertTrue(data.CanDownload());
			data.OnDownloadFinished();
		}
		assertFalse(data.CanDownload());
		// A stored CurrentDay of "0" is not today, so three earlier downloads no longer block a
		// new one.
		AppData anotherDay = new Gson().fromJson("{\"CurrentDay\":\"0\",\"CurrentDayDownloads\":3}", AppData.class);
		assertTrue(anotherDay.CanDownload());
	}
}
