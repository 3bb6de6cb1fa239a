/*
 * Gives each data subclass a TimeTracker, created on first request and reused afterwards.
 */
package andrei.brusentcov.common.android.data;

abstract public class DataClassBase {
	private TimeTracker timeTracker;

	public TimeTracker getTimeTracker() {
		if (timeTracker == null)
			timeTracker = new TimeTracker();

		return timeTracker;
	}
}
