/*
 * Builds the typed-text display as rows of word cells inside a LinearLayout whose parent must be a
 * ScrollView. The constructor opens the first row. SetWord updates the current label and, after
 * layout, wraps the word to a new row when the row is nearly full; a Complete word also opens a
 * fresh cell. AddLine puts a whole line into the current label and starts a fresh row. currentRow,
 * currentCell, currentTextLabel and currentRowCells always refer to the last row and cell added.
 */
package andrei.brusentcov.dictation.logic;

import andrei.brusentcov.dictation.DictationActivity;
import andrei.brusentcov.dictation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class EnteredTextManager {
	public final LinearLayout root;
	ArrayList<View> currentRowCells = new ArrayList<View>();
	LinearLayout currentRow;
	TextView currentTextLabel;
	FrameLayout currentCell;
	public final boolean IsTablet;

	public EnteredTextManager(LinearLayout rootView, boolean isTablet) {
		root = rootView;
		IsTablet = isTablet;
		AddRow();
	}

	public void SetWord(final String word, final WordStatus status,
			final DictationActivity dictationActivity) {
		// An empty word leaves the label unchanged and schedules no scrolling.
		if (word.length() == 0)
			return;
		currentTextLabel.setText(word);
		currentTextLabel.post(new Runnable() {
			@Override
			public void run() {
				// Runs in post so the widths include the new text; on overflow, the cell is
				// removed and the word is retyped into the first cell of a new row.
				if (IsOverloading()) {
					currentRow.removeView(currentCell);

					AddRow();
					currentTextLabel.setText(word);
				}
				switch (status) {
				case Complete:
					// Normalises the word for the vocabulary lookup; for example, "Tom's," becomes
					// "tom" and "Done!" becomes "done".
					String wordNormal = word.toLowerCase()
							.replaceAll("('|’)s", "")
							.replaceAll("('|’).*?\\s", " ")
							.replaceAll("[\\d\\.:,!]", "");
					if (dictationActivity.TheTextInfo.Vocab
							.containsKey(wordNormal)) {
						currentTextLabel.setBackgroundResource(R.drawable.btn_text);
						currentTextLabel
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dictationActivity.ShowVocabularyScreen(
												wordNormal,
												dictationActivity.TheTextInfo.Vocab
														.get(wordNormal)
														.toArray(new String[0]));
									}
								});
					}
					// Only a Complete word gets a new cell; Error and InProgress keep rewriting
					// the same label.
					AddCell();
				case Error:
				case InProgress:
				}
				((ScrollView) root.getParent()).fullScroll(View.FOCUS_DOWN);
			}

		});
		// Scrolls to the bottom once more, 500 ms later.
		currentTextLabel.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ScrollView) root.getParent()).fullScroll(View.FOCUS_DOWN);
			}
		}, 500);

	}

	public void AddLine(String wordLine) {
		currentTextLabel.setMaxLines(Integer.MAX_VALUE);
		currentTextLabel.setText(wordLine);
		currentTextLabel.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ScrollView) root.getParent()).fullScroll(View.FOCUS_DOWN);
			}
		}, 100);

		AddRow();
	}

	public boolean IsOverloading() {
		int total = root.getWidth();
		int real = 0;
		for (View v : currentRowCells)
			real += v.getWidth();
		// For example, a 1000-pixel root overflows once the cells add up to 950 pixels.
		return real >= total * 0.95;
	}

	public void AddRow() {
		currentRowCells.clear();
		currentRow = (LinearLayout) LayoutInflater.from(root.getContext())
				.inflate(R.layout.text_row, root, false);
		root.addView(currentRow);
		AddCell();
	}

	private void AddCell() {
		currentCell = (FrameLayout) LayoutInflater.from(currentRow.getContext())
				.inflate(
						IsTablet ? R.layout.text_cell_land : R.layout.text_cell,
						currentRow, false);
		ViewGroup.LayoutParams params = currentCell.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		currentCell.setLayoutParams(params);
		currentTextLabel = (TextView) currentCell.findViewById(R.id.txtWord);
		currentRow.addView(currentCell);
		currentRowCells.add(currentCell);
	}

	public static enum WordStatus {
		Complete, Error, InProgress
	};

}
