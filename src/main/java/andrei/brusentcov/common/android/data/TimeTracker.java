package andrei.brusentcov.common.android.data;

import andrei.brusentcov.common.TimeHelper;

public class TimeTracker {
	public long StartTime;
	public long TotalMilliseconds;

	public void StartTrcking() {
		StartTime = TimeHelper.GetCurrentTime();
	}

	/**
	 * A negative difference (the clock went back) adds nothing and restarts the span from now.
	 */
	public void StopTrcking() {
		long difference = TimeHelper.GetCurrentTime() - StartTime;
		if (difference >= 0)
			TotalMilliseconds += difference;
		else
			StartTrcking();
	}

	public long getMinutes() {
		// Whole minutes, truncated: 119999 ms gives 1.
		return GetMilloseconds() / (60 * 1000);
	}

	/**
	 * Banks the time elapsed so far and restarts the span, so the total includes the current
	 * session.
	 */
	public long GetMilloseconds() {
		StopTrcking();
		StartTrcking();
		return TotalMilliseconds;
	}
}
