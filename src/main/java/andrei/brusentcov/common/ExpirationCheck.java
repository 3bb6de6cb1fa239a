/*
 * Timer that reports expiry once more than expirationDelay has passed since the last Update, with
 * both times read from TimeHelper.
 */
package andrei.brusentcov.common;

public class ExpirationCheck {

	private long updateTime;
	private final long expirationDelay;
	
	public ExpirationCheck(long expirationDelay) {
		super();
		this.expirationDelay = expirationDelay;
	}
	
	public void Refresh(){
		// Resetting the timestamp to zero makes IsExpired return true afterwards, as long as the
		// current time exceeds the delay.
		updateTime = 0;
	}
	
	public void Update(){
		updateTime = TimeHelper.GetCurrentTime();
	}
	
	public boolean IsExpired(){
		long timePassed = TimeHelper.GetCurrentTime() - updateTime;
		
		// Strictly greater, so exactly expirationDelay after Update is not yet expired.
		return timePassed>expirationDelay;
	}
}
