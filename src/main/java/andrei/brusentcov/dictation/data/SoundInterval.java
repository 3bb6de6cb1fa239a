/*
 * An immutable audio span with optional text; the parsed header has null text.
 */
package andrei.brusentcov.dictation.data;

public class SoundInterval {
    public final int Start;
    public final int End;
    public final String Text;

    public SoundInterval(int start, int end, String text) {
        Start = start;
        End = end;
        Text =text;
    }

    public boolean HasText() {
        return Text != null && Text.length() > 0;
    }
    /**
     * For example, Start 1200 and End 3400 give 2200.
     */
    public int GetLength() {
        return End - Start;
    }
}
