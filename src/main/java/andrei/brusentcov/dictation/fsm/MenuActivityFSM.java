/*
 * Gates menu buttons: after Start, More, Buy or Rate, only Restart is accepted, and it returns to
 * Initial. Any other message in ButtonPressed is dropped. YouTube and Exit act but leave the state
 * in Initial.
 */
package andrei.brusentcov.dictation.fsm;

import andrei.brusentcov.dictation.MenuActivity;

public class MenuActivityFSM {
	public final MenuActivity a;

	public MenuActivityFSM(MenuActivity activity) {
		a = activity;
	}

	private State curState = State.Initial;

	public void ProcessMessage(Msg message, Object data) {
		switch (curState) {
		case Initial:
			switch (message) {
			case Start:
				a.StartGame();
				// Because the state changes here, a second tap before Restart does nothing.
				curState = State.ButtonPressed;
				break;
			case More:
				a.OpenMoreGames();
				curState = State.ButtonPressed;
				break;
			case Buy:
				a.Buy();
				curState = State.ButtonPressed;
				break;
			case Rate:
				a.Rate();
				curState = State.ButtonPressed;
				break;
			case YouTube:
				a.YouTube();
				break;
			case Exit:
				a.finish();
				break;
			default:
			}
			break;
		case ButtonPressed:
			switch (message) {
			case Restart:
				curState = State.Initial;
				break;
			default:
			}
			break;
		default:
		}
	}

	public void ProcessMessage(Msg message) {
		ProcessMessage(message, null);
	}

	public enum Msg {
		Start, More, Buy, Rate, YouTube, Exit, Restart
	}

	public enum State {
		Initial, ButtonPressed
	}
}
