/*
 * Routes dictation-screen messages through a four-state machine, calling the matching activity
 * method and updating curState. Any message with no case for the current state is dropped
 * silently; for example, Show in Exit does nothing. Ready moves Initial straight to Exit without
 * calling the activity, and only Exit leads into Dictation or ListenMode.
 */
package andrei.brusentcov.dictation.fsm;

import andrei.brusentcov.dictation.DictationActivity;

public class DictationActivityFSM {
	public final DictationActivity a;

	public DictationActivityFSM(DictationActivity activity) {
		a = activity;
	}

	/**
	 * Starts in Initial and changes only inside ProcessMessage, so every screen event must pass
	 * through here for the state to match the screen.
	 */
	private State curState = State.Initial;

	public void ProcessMessage(Msg message, Object data) {
		switch (curState) {
		case Initial:
			switch (message) {
			case Ready:
				curState = State.Exit;
				break;
			default:
			}
			break;
		case Dictation:
			switch (message) {
			case Show:
				a.UseHint();
				break;
			case RePlay:
				a.PlayCurrentLine();
				break;
			case Exit:
				a.ShowExitgScreen();
				curState = State.Exit;
				break;
			case HowTo:
				a.ShowHowTo();
				break;
			case Finish:
				curState = State.Exit;
				a.ShowExitgScreen();
				break;
			default:
			}
			break;
		case Exit:
			switch (message) {
			case ResumeDict:
				curState = State.Dictation;
				a.ResumeDictation();
				break;
			case StartDict:
				curState = State.Dictation;
				a.StartDictation();
				break;
			case Listen:
				curState = State.ListenMode;
				a.StartListen();
				break;
			case ExitActivity:
				a.finish();
				break;
			default:
			}
			break;
		case ListenMode:
			switch (message) {
			case Exit:
				a.ShowExitgScreen();
				curState = State.Exit;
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
		Ready, ResumeDict, StartDict, Show, Hint, RePlay, Exit, Listen, HowTo, ExitActivity, Finish
	}

	public enum State {
		Initial, Dictation, Exit, ListenMode
	}
}
