/*
 * Blocks the calling thread by polling a Condition.
 */
package andrei.brusentcov.common;

public class Wait {
	public static void WaitForCondition(Condition c,int millsDelay){
		try {
			// Returns at once if the condition already holds; an interrupt ends the wait early
			// even though it is still false.
			while(!c.is()){
				Thread.sleep(millsDelay);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
