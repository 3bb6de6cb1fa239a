/*
 * Contract for objects that release their resources on Dispose.
 */
package andrei.brusentcov.common;

public interface IDisposable {
	void Dispose();
}
