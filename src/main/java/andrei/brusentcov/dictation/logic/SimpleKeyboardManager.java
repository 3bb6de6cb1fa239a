/*
 * Shows a small keyboard of eleven image buttons whose letters can be reassigned. Init binds each
 * button view once. SetCharacters leaves buttons that already show a requested letter alone and
 * puts each remaining letter on a randomly chosen free button, with its image from
 * EnglishAlphabet. A tap reports the button's current letter while sendEvents is true; Disable
 * hides the keyboard and blocks taps.
 */
package andrei.brusentcov.dictation.logic;

import andrei.brusentcov.dictation.R;
import andrei.brusentcov.dictation.localisation.EnglishAlphabet;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class SimpleKeyboardManager {
	private final IKeyboadListener listener;
	public final View root;
	private boolean sendEvents = true;
	private final EnglishAlphabet engliahAlphabet = new EnglishAlphabet();

	public SimpleKeyboardManager(View rootView, IKeyboadListener listener) {
		root = rootView;
		this.listener = listener;
		Init();
	}

	public void Enable() {
		root.setVisibility(View.VISIBLE);
		sendEvents = true;
	}

	public void Disable() {
		root.setVisibility(View.GONE);
		sendEvents = false;
	}

	private CharButton[] buttons;

	private void Init() {
		buttons = new CharButton[11];
		buttons[0] = new CharButton(R.id.btn_key1, root);
		buttons[1] = new CharButton(R.id.btn_key2, root);
		buttons[2] = new CharButton(R.id.btn_key3, root);
		buttons[3] = new CharButton(R.id.btn_key4, root);
		buttons[4] = new CharButton(R.id.btn_key5, root);
		buttons[5] = new CharButton(R.id.btn_key6, root);
		buttons[6] = new CharButton(R.id.btn_key7, root);
		buttons[7] = new CharButton(R.id.btn_key8, root);
		buttons[8] = new CharButton(R.id.btn_key9, root);
		buttons[9] = new CharButton(R.id.btn_key10, root);
		buttons[10] = new CharButton(R.id.btn_key11, root);
	}

	public void SetCharacters(char[] chars) {
		ArrayList<Character> characters = new ArrayList<Character>();
		for (char c : chars)
			characters.add(c);
		ArrayList<CharButton> candidates = new ArrayList<CharButton>();
		for (CharButton btn : buttons)
			candidates.add(btn);

		// A button already showing a requested letter keeps it and uses up one occurrence. For
		// example, for a, b, c with one button on b, only a and c are placed and ten candidates
		// stay free.
		for (CharButton btn : buttons)
			if (characters.contains(btn.ch)) {
				candidates.remove(btn);
				characters.remove(Character.valueOf(btn.ch));
			}

		// Throws if more letters remain than free buttons; for example, twelve distinct letters
		// with none already shown.
		if (candidates.size() < characters.size())
			throw new IllegalStateException();

		// Letters are placed in input order, each on a random free button; buttons not chosen keep
		// their old letter and image.
		while (characters.size() > 0) {
			if (candidates.size() == 1) {
				candidates.get(0).Set(characters.get(0));
				characters.remove(characters.get(0));
			} else {
				Random rnd = new Random();
				int index = rnd.nextInt(candidates.size());
				CharButton chButton = candidates.get(index);
				candidates.remove(chButton);
				chButton.Set(characters.get(0));
				characters.remove(characters.get(0));
			}
		}
	}

	private class CharButton {
		/**
		 * Read when the button is tapped, so Set changes what the same click handler reports.
		 */
		private char ch;
		private final View root;
		private final ImageView image;

		public CharButton(int rootID, View globalRoot) {
			this.root = globalRoot.findViewById(rootID);
			this.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sendEvents)
						listener.KeyPressed(ch);
				}
			});
			image = (ImageView) root.findViewById(R.id.img_letter);
		}

		public void Set(char newChar) {
			ch = newChar;
			int imgResID = engliahAlphabet.GetResBalck(ch);
			image.setImageResource(imgResID);
		}
	}
}
