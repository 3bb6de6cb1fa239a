/*
 * Daemon worker thread that starts itself in its constructor and calls Do repeatedly, using
 * IntervalHelper to pad each pass to at least sleepDelay milliseconds.
 */
package andrei.brusentcov.common;

public abstract class CycleThread extends Thread{

	/**
	 * Volatile so that Close, called from another thread, stops the loop once the current pass
	 * ends.
	 */
	protected volatile boolean isRun;
	private final IntervalHelper IntervalHelper;
	
	public CycleThread(int sleepDelay){
		super();
		isRun = true;
		IntervalHelper = new IntervalHelper(sleepDelay);
		
		setDaemon(true);
		start();
	}
	
	@Override
	public void run() {
		try{
			while(isRun){
				IntervalHelper.Begin();
				
				Do();
				
				IntervalHelper.End();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Close();
		}
	}
	
	@Override
	public void interrupt() {
		// Clears isRun before interrupting, so the loop exits even though IntervalHelper swallows
		// the interrupt during its sleep.
		Dispose();
		super.interrupt();
	}
	
	public void Close(){
		isRun = false;
	}
	
	public void Dispose() {
		Close();
		
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	protected abstract void Do() ;
}
