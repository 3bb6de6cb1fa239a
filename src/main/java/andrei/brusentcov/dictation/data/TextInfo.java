/*
 * Turns a lesson text into a header interval, timed content lines and a vocabulary for the phone's
 * language. ParseFromFile reads the file named by the track from the app directory and passes it
 * to Parse. Progress lives in the shared Track's Line field, so moving through lines changes that
 * Track object directly. A Line of -1 means not started and is turned into 0 when read.
 */
package andrei.brusentcov.dictation.data;

import andrei.brusentcov.common.StreamHelper;
import andrei.brusentcov.common.android.localisation.LanguageCodes;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class TextInfo {
    public final SoundInterval Header;
    public final SoundInterval[] Content;
    public final Track TheTrack;
    public final HashMap<String, ArrayList<String>> Vocab;

    private TextInfo(SoundInterval header, SoundInterval[] content, Track theTrack, HashMap<String, ArrayList<String>> vocab) {
        Header = header;
        Content = content;
        this.TheTrack = theTrack;
        this.Vocab = vocab;
    }

    public int GetCurrentLine() {
        if (TheTrack.Line == -1)
            TheTrack.Line = 0;

        return TheTrack.Line;
    }

    public void IncLine() {
        TheTrack.Line++;
    }

    /**
     * Does not normalise -1, so it is false before the first GetCurrentLine on a one-line text.
     */
    public boolean isLastLine() {
        return TheTrack.Line == Content.length - 1;
    }

    /**
     * Goes through GetCurrentLine, so a Line of 2 gives the texts of Content[0] and Content[1],
     * and -1 gives an empty array.
     */
    public String[] GetTextBeforeCurent() {
        String[] result = new String[this.GetCurrentLine()];
        for(int i = 0; i < this.GetCurrentLine(); i++) {
            result[i] = Content[i].Text;
        }
        return result;
    }

    public static TextInfo Parse(String data, Track track) {
        // Lines are split only on CRLF, so a file using bare LF line endings would reach the
        // parser as a single line.
        String[] lines = data.split("\\r\\n");

        // The first line holds the header's start and end tokens. Non-digit characters are
        // stripped, so "1:05" becomes 105.
        String[] times = lines[0].split("\\s");
        SoundInterval header = new SoundInterval(
                Integer.parseInt(times[0].replaceAll("\\D", "")),
                Integer.parseInt(times[1].replaceAll("\\D", "")),
                null);

        ArrayList<SoundInterval> content = new ArrayList<SoundInterval>();
        int i = 1;
        // A line's start is its own first token and its end is the next line's first token. For
        // example, "100 Hello", "250 World", "400", "@ru" give (100,250,Hello) and
        // (250,400,World); "400" only supplies an end. The loop stops at the line before an "@"
        // line.
        for (; i < lines.length - 1; i++) {
            if (lines[i + 1].startsWith("@"))
                break;

            String startStr = lines[i].split("\\s")[0];
            String endStr = lines[i + 1].split("\\s")[0];
            // The text is the line with the start token and the space after it removed.
            String text = lines[i].replace(startStr + " ", "");
            int start = Integer.parseInt(startStr.replaceAll("\\D", ""));
            int end = Integer.parseInt(endStr.replaceAll("\\D", ""));

            content.add(new SoundInterval(start, end, text));
        }

        boolean vocabIsStarted = false;
        String phoneLanguage = LanguageCodes.GetPhoneLanguage();
        String langSection = "@" + phoneLanguage;
        HashMap<String, ArrayList<String>> vocab = new HashMap<String, ArrayList<String>>();
        // Once the first line starting with "@" plus the phone language is seen, vocabIsStarted
        // stays true until another "@" section ends the loop. That header line is itself stored as
        // a key.
        for (i = 0; i < lines.length; i++) {
            if (!vocabIsStarted && !lines[i].startsWith(langSection))
                vocabIsStarted = false;
            else
                vocabIsStarted = true;

            if(vocabIsStarted) {
                if(lines[i].startsWith("@") && !lines[i].startsWith(langSection))
                    break;

                String line = lines[i];
                // Each line is split on "; ", so "cat; кот; кошка" maps "cat" to two entries. A
                // repeated key is overwritten by the later line.
                String[] words = line.split("; ");
                vocab.put(words[0], new ArrayList<String>(words.length - 1));
                for(int j = 1; j < words.length; j++) {
                    vocab.get(words[0]).add(words[j]);
                }
            }
        }

        return new TextInfo(header, content.toArray(new SoundInterval[content.size()]), track, vocab);
    }

    /**
     * Any failure, such as a missing file or a bad number, is rethrown as IllegalStateException.
     * The stream is closed in finally.
     */
    public static TextInfo ParseFromFile(Track track, Context c) {
        FileInputStream file = null;
        try {
            File dir = Env.GetAppDirectory(c);

            file = new FileInputStream(new File(dir, track.TextFile));
            String result = StreamHelper.ReadAllFile(file);

            return TextInfo.Parse(result, track);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    throw new IllegalStateException();
                }
            }
        }
    }
}
