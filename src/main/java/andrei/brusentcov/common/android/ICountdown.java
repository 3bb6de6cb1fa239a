/*
 * Callbacks for CountdownManger: OnReset on start, OnIteration with the steps left, OnStop at
 * zero.
 */
package andrei.brusentcov.common.android;

public interface ICountdown {
	public void OnIteration(int secondsUntilFinished);
	public void OnReset();
	public void OnStop();
}
