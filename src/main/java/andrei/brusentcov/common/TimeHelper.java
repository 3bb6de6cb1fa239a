package andrei.brusentcov.common;

/**
 * Reads the wall clock for the time trackers and expiration checks.
 */
public class TimeHelper {
	public static long GetCurrentTime() {
		// Wall-clock milliseconds, which can jump backwards when the system clock is set back.
		return System.currentTimeMillis();
	}
}
