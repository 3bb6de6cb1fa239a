/*
 * Holds the user's saved app state: the selected tab and track, the list position, the daily
 * download count, the cached track pack and the version holder. The pack is loaded from a bundled
 * asset the first time GetPack is called. SetPack replaces it and carries each track's downloaded
 * flag across. The daily counter is reset only inside CanDownload, so callers should check it
 * before counting a finished download with OnDownloadFinished.
 */
package andrei.brusentcov.dictation.data;

import andrei.brusentcov.common.GsonProcessor;
import andrei.brusentcov.common.android.data.DataClassBase;
import andrei.brusentcov.common.android.data.TimeTracker;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class AppData extends DataClassBase {

    private String SelectedTab;
    private int CurrentDayDownloads;
    private String CurrentDay;
    private Pack pack;
    private VersionHolder versionHolder;
    public int SelectedTrackId;
    public int PositionInTheListView;

    /**
     * Builds a day key from day-of-month and the zero-based month, so the 5th of March gives "52".
     * A new key resets the counter, and the method allows three downloads per key unless
     * Env.IsProVersion is set.
     */
    public boolean CanDownload() {
        Calendar cal = Calendar.getInstance();
        String day = "" + cal.get(Calendar.DAY_OF_MONTH) + cal.get(Calendar.MONTH);

        // A null day, as on first use, never equals a non-empty key, so the first call starts a
        // new day.
        if (CurrentDay == null) CurrentDay = "";
        if (!CurrentDay.equals(day)) {
            CurrentDay = day;
            CurrentDayDownloads = 0;
        }

        return CurrentDayDownloads < 3 || Env.IsProVersion;
    }

    public void OnDownloadFinished() {
        CurrentDayDownloads++;
    }

    public Pack GetPack(Context c) {
        if (pack == null) pack = GetInitialPack(c);
        return pack;
    }

    /**
     * A null pack is ignored. Tracks are matched by ID, and tracks missing from the new pack are
     * dropped. Because this reads the field rather than GetPack, no flags are carried when no pack
     * has been loaded yet.
     */
    public void SetPack(Pack newPack) {
        if (newPack != null) {
            for (Track track: pack == null ? new Track[0] : pack.Tracks) {
                Track newTrack = newPack.FilterByID(track.ID);
                if (newTrack != null) newTrack.IsDownloaded = track.IsDownloaded;
            }
            pack = newPack;
        }
    }

    public VersionHolder GetVesionHolder() {
        if (versionHolder == null) versionHolder = new VersionHolder();
        return versionHolder;
    }

    /**
     * Relies on the inherited time tracker, so rating is offered only after more than 20 minutes.
     */
    public boolean CanRate() {
        TimeTracker timeTracker = getTimeTracker();
        return timeTracker.getMinutes() > 20;
    }

    public String GetSelectedTab() {
        if (SelectedTab == null) SelectedTab = KnowledgeLevel.Elementary;
        return SelectedTab;
    }

    public void SetSelectedTab(String selectedTab) {
        SelectedTab = selectedTab;
    }

    /**
     * Reads the field directly, so the pack must already be loaded through GetPack or SetPack.
     * Returns null when no track has SelectedTrackId.
     */
    public Track GetSelectedTrack(){
        return pack.FilterByID(SelectedTrackId);
    }

    /**
     * Tries the asset up to three times, retrying on IOException. Lines are joined without
     * separators before deserializing. After three failures it returns an empty Pack whose Tracks
     * is null.
     */
    private static Pack GetInitialPack(Context c) {
        for (int i = 0; i < 3; i++) {
            InputStream initFile = null;
            try {
                initFile = c.getAssets().open("initial_pack.json");
                InputStreamReader is = new InputStreamReader(initFile, "UTF-8");
                BufferedReader r = new BufferedReader(is);
                StringBuilder total = new StringBuilder();
                for (String line; (line = r.readLine()) != null; ) {
                    total.append(line);
                }
                r.close();
                GsonProcessor processor = new GsonProcessor();
                return processor.GsonDeserialize(total.toString(), Pack.class);
            } catch (IOException e) {
                continue;
            }
        }
        return new Pack();
    }
}
