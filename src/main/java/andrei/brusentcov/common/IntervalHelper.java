/*
 * Paces repeated work: Begin marks a start time, and End sleeps for whatever remains of Delay.
 */
package andrei.brusentcov.common;

import java.util.Calendar;

public final class IntervalHelper {
	long start;
	/**
	 * Length of one interval in milliseconds.
	 */
	final long Delay;
	
	public IntervalHelper(int milliseconds){
		Delay = milliseconds;
	}	
	
	public IntervalHelper(double seconds){
		// Seconds are converted to whole milliseconds, so 1.5 gives 1500 and any fraction below a
		// millisecond is dropped.
		Delay = (int) (1000*seconds);
	}
	
	public void Begin(){
		start = Calendar.getInstance().getTimeInMillis();
	}
	
	public void End(){
		// With Delay 100 and 30 ms of work, the thread sleeps 70 ms. With 120 ms of work the
		// difference is -20, and there is no sleep.
		long difference = Delay-(Calendar.getInstance().getTimeInMillis() - start);
		
		if(difference>0&&difference<=Delay){
			try {
				Thread.sleep(difference);
			} catch (InterruptedException e) {
			}
		}
	}
}
