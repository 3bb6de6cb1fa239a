/*
 * Keeps the last known Version, starting from zero versions and empty checksums, and compares
 * remote versions against it.
 */
package andrei.brusentcov.dictation.data;

public class VersionHolder {
    private Version version;

    public Version getVersion() {
        if (version == null)
            version = GetInitialVersion();
        return version;
    }

    /**
     * Null is ignored, so the stored version stays.
     */
    public void SetVersion(Version v) {
        if (v != null)
            version = v;
    }

    /**
     * Only PackVersion is compared: stored 3 and remote 4 give true. v must not be null.
     */
    public boolean IsNewVersion(Version v) {
        Version old = this.getVersion();
        return old.PackVersion < v.PackVersion;
    }

    private static Version GetInitialVersion() {
        Version result = new Version();
        result.PackVersion = 0;
        result.PackMD5Checksum = "";
        result.VocabularyVersion = 0;
        result.VocabularyMD5Checksum = "";
        return result;
    }
}
