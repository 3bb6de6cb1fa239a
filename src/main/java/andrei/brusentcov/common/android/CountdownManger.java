/*
 * Counts down on the Handler of the thread that built it and reports each step to an ICountdown.
 */
package andrei.brusentcov.common.android;

import android.os.Handler;

public class CountdownManger {
	private final ICountdown countdownProvider;

	/**
	 * Steps still to report, and the delay between them in milliseconds; timer is 0 when idle.
	 */
	int timer,interval;
	Handler handler;
	
	public CountdownManger(final ICountdown countdown) {
		countdownProvider = countdown;
		// A Handler built this way binds to the current thread's Looper, so construct on a thread
		// that has one.
		handler = new Handler();
	}
	
	public void Start(int total,int interval){
		// Refuses to start while a countdown is still running.
		if(this.timer!=0){
			throw new IllegalStateException();
		}

		this.timer = total;
		this.interval = interval;
		countdownProvider.OnReset();
		Iteration();	
	}
	
	/**
	 * With total 3 and interval 1000, OnIteration gets 3 at once, then 2 and 1 a second apart, and
	 * OnStop comes a second after that. A total of 0 calls OnStop at once.
	 */
	private void Iteration(){
		if(timer==0){
			countdownProvider.OnStop();
		}else {				
			countdownProvider.OnIteration(timer);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Iteration();					
				}
			}, interval);
			// Safe to decrement after posting, because the posted step runs later on this same
			// thread.
			timer--;
		}
	}
}
