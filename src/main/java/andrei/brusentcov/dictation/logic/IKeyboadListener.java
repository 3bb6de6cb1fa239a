/*
 * Callback both keyboard managers call with the letter of a tapped key.
 */
package andrei.brusentcov.dictation.logic;

public interface IKeyboadListener {

	void KeyPressed(char key);

}
