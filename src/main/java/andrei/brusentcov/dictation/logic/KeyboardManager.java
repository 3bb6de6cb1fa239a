/*
 * Wires a full on-screen a to z keyboard inside root so that each button reports its letter to the
 * listener. The constructor attaches all 26 click handlers once. Enable and Disable then switch
 * both visibility and sendEvents, so taps on a hidden keyboard never reach the listener.
 */
package andrei.brusentcov.dictation.logic;

import andrei.brusentcov.dictation.R;

import android.view.View;

public class KeyboardManager {
	private final IKeyboadListener listener;
	public final View root;
	/**
	 * Starts true, so keys work as soon as the object is built.
	 */
	private boolean sendEvents = true;

	public KeyboardManager(View rootView, IKeyboadListener listener) {
		root = rootView;
		this.listener = listener;
		InitButtonsEvents();
	}

	public void Enable() {
		root.setVisibility(View.VISIBLE);
		sendEvents = true;
	}

	public void Disable() {
		root.setVisibility(View.GONE);
		sendEvents = false;
	}

	private void InitButtonsEvents() {
		InitButton(R.id.btn_a, 'a');
		InitButton(R.id.btn_b, 'b');
		InitButton(R.id.btn_c, 'c');
		InitButton(R.id.btn_d, 'd');
		InitButton(R.id.btn_e, 'e');
		InitButton(R.id.btn_f, 'f');
		InitButton(R.id.btn_g, 'g');
		InitButton(R.id.btn_h, 'h');
		InitButton(R.id.btn_i, 'i');
		InitButton(R.id.btn_j, 'j');
		InitButton(R.id.btn_k, 'k');
		InitButton(R.id.btn_l, 'l');
		InitButton(R.id.btn_m, 'm');
		InitButton(R.id.btn_n, 'n');
		InitButton(R.id.btn_o, 'o');
		InitButton(R.id.btn_p, 'p');
		InitButton(R.id.btn_q, 'q');
		InitButton(R.id.btn_r, 'r');
		InitButton(R.id.btn_s, 's');
		InitButton(R.id.btn_t, 't');
		InitButton(R.id.btn_u, 'u');
		InitButton(R.id.btn_v, 'v');
		InitButton(R.id.btn_w, 'w');
		InitButton(R.id.btn_x, 'x');
		InitButton(R.id.btn_y, 'y');
		InitButton(R.id.btn_z, 'z');
	}

	/**
	 * The handler reads sendEvents at tap time, so later Enable or Disable calls take effect
	 * without rewiring.
	 */
	private void InitButton(int id, final char ch) {
		root.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sendEvents)
					listener.KeyPressed(ch);
			}
		});
	}

}
