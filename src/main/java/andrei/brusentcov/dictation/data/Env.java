/*
 * Static settings: the pro flag, the addresses of the pack and version files, and a name used as
 * both the folder name and the preference name. GetAppDirectory picks where downloaded files live.
 */
package andrei.brusentcov.dictation.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;

public class Env {
    /**
     * Default only; ApplcationWithAnalytics overwrites it at start-up with BuildConfig.DEBUG.
     */
    public static boolean IsProVersion = true;
    public static String packURL = "https://dictation-files.example/files/Ml8yNDc0Mjk1OV9YQUV4el9hYWY5/pack.json";
    public static String versionURL = "https://dictation-files.example/files/Ml8yNDc0MzIxN19Lbmw3Nl8wOTMx/version.json";
    public static String AppPreferenceName = "dictation_en";

    /**
     * Uses a folder named AppPreferenceName at the external storage root when storage is mounted,
     * creating it if absent. Otherwise it uses the app's private directory from getDir.
     */
    public static File GetAppDirectory(Context c) {
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File file;
        if (isSDPresent) {
            file = new File(Environment.getExternalStorageDirectory(), AppPreferenceName);
            if(!file.exists())
                file.mkdir();
        } else {
            ContextWrapper empty = new ContextWrapper(c.getApplicationContext());
            file = empty.getDir(AppPreferenceName, Context.MODE_PRIVATE);
        }
        return file;
    }
}
