/*
 * Gson wrapper that maps null to null both ways instead of sending it to Gson.
 */
package andrei.brusentcov.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonProcessor {
	
	private Gson gson;
	
	public GsonProcessor() {
		gson=new Gson();
	}

	/**
	 * Takes a reflect Type so generic types such as lists can be rebuilt.
	 */
	public <T> T GsonDeserialize(String data,Type t){
		return (data==null)? null:gson.fromJson(data, t);
	}
	public String GsonSerialize(Object data){
		return (data == null)? null:gson.toJson(data);
	}
}
