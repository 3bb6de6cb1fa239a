/*
 * Level keys that are matched against Track.KnowledgeLevel; Elementary is the default tab.
 */
package andrei.brusentcov.dictation.data;

public class KnowledgeLevel {
    public static String Elementary = "elementary";
    public static String Intermediate = "intermediate";
    public static String Advanced = "advanced";
}
