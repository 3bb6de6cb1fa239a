/*
 * Abstract yes/no test that Wait polls until it returns true.
 */
package andrei.brusentcov.common;

public abstract class Condition{
	public abstract  boolean is();
}
