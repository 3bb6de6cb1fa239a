/*
 * Checked exception that carries a message.
 */
package andrei.brusentcov.common;

public class NotImplimentedException extends Exception{

	private static final long serialVersionUID = -4258466495816224850L;

	public NotImplimentedException(String message) {
		super(message);
	}

	
}
