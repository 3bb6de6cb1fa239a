/*
 * Tracks from the pack JSON, searched linearly by level or by ID.
 */
package andrei.brusentcov.dictation.data;

import java.util.ArrayList;

public class Pack {
    public Track[] Tracks;

    /**
     * Returns a new array in pack order, which is empty when nothing matches.
     */
    public Track[] FilterByKnoledgeLevel(String level) {
        ArrayList<Track> result = new ArrayList<Track>();
        for (Track track : Tracks) {
            if (track.KnowledgeLevel.equals(level))
                result.add(track);
        }
        return result.toArray(new Track[result.size()]);
    }

    /**
     * Returns the first track with the ID, or null.
     */
    public Track FilterByID(int id) {
        for (Track track : Tracks) {
            if (track.ID == id)
                return track;
        }
        return null;
    }
}
