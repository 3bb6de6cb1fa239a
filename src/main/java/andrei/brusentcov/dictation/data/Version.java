/*
 * Pack and vocabulary version numbers and checksums, compared by VersionHolder.
 */
package andrei.brusentcov.dictation.data;

public class Version {
    public int PackVersion;
    public String PackMD5Checksum;
    public int VocabularyVersion;
    public String VocabularyMD5Checksum;
}
