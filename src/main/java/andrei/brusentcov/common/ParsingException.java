/*
 * Checked exception with no message.
 */
package andrei.brusentcov.common;

public class ParsingException extends Exception{

	private static final long serialVersionUID = 1701818949665850847L;
	
	public ParsingException(){
		super();
	}
}
