/*
 * One lesson: its level, name, tags, download addresses, local file names, checksums and the
 * learner's progress. The public fields are filled from the pack JSON and updated in place by
 * AppData.SetPack and TextInfo.
 */
package andrei.brusentcov.dictation.data;

import android.content.Context;

import java.io.File;

public class Track {
    public int ID;
    public String KnowledgeLevel;
    public String Name;
    public String Size;
    public String[] Tags;
    public String SoundUrl;
    public String TextUrl;
    public String SoundFile;
    public String TextFile;
    public boolean IsDownloaded;
    public String SoundMD5Checksum;
    public String TextMD5Checksum;
    /**
     * The current content index; -1 means not started to TextInfo.
     */
    public int Line;
    public int Mark;
    public int MarkInProgress;

    public int ErrorsNumber;

    /**
     * True only when both the sound and text files exist in the app directory.
     */
    public boolean CheckFilesAreExist(Context c) {
        File dir = Env.GetAppDirectory(c);
        return CheckIfExists(dir, this.SoundFile) &&
                CheckIfExists(dir, this.TextFile);
    }

    /**
     * Any throwable, such as a null name, yields false.
     */
    private boolean CheckIfExists(File dir, String name) {
        boolean result = false;
        try {
            File file = new File(dir, name);
            result = file.exists();
        } catch (Throwable t) {
        }
        return result;
    }
}
