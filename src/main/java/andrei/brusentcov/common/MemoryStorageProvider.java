/*
 * In-process IStorageProvider that keeps values as Gson JSON strings in a HashMap, so each get
 * builds a new object from the text.
 */
package andrei.brusentcov.common;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MemoryStorageProvider implements IStorageProvider{
	private final GsonProcessor gsonProcessor;
	private final HashMap<String, Object> store;

	public MemoryStorageProvider(){
		gsonProcessor = new GsonProcessor();
		store = new HashMap<String, Object>();
	}
	
	@Override
	public boolean put(String key, Object data) {
		
		final String strData = gsonProcessor.GsonSerialize(data);
		
		// Null data is not stored, and any older value under the key is kept.
		if (strData == null) {
			return false;
		} else {
			store.put(key, strData);
			return true;
		}
	}

	@Override
	public Object get(final String key, final Type t) {
		// A missing key gives null, and GsonDeserialize passes it through as null.
		final String strData = (String) store.get(key);
		return gsonProcessor.GsonDeserialize(strData, t);
	}
}
