/*
 * Key/value store contract that saves objects and reads them back as a requested Type.
 */
package andrei.brusentcov.common;

import java.lang.reflect.Type;

public interface IStorageProvider {
	boolean put(String key, Object object);
	Object get(String key, Type t);
}
