/*
 * Runs a Runnable up to a given number of times and stops at the first run that throws nothing.
 */
package andrei.brusentcov.common;

public class TryHelper {
	private final Runnable Action;

	public TryHelper(Runnable action) {
		super();
		Action = action;
	}
	
	public boolean TryExecute(int times){
		
		boolean succeeded = false;
		
		// With times zero or less the action never runs and the result is false.
		for (int i = 0; i < times; i++) {
			try {
				Action.run();
				succeeded = true;
				break;
			} catch (Throwable e) {
			}
		}
		
		return succeeded;
	}
}
