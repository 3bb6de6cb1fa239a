/*
 * IStorageProvider over private SharedPreferences that stores objects as Gson JSON strings and
 * ints directly, committing each write synchronously.
 */
package andrei.brusentcov.common.android;

import andrei.brusentcov.common.GsonProcessor;
import andrei.brusentcov.common.IStorageProvider;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;

public class AndroidStorageProvider implements IStorageProvider {
	private final GsonProcessor gsonProcessor;
	private final SharedPreferences settings;
	/**
	 * The context the provider was created with.
	 */
	public final Context a;

	public AndroidStorageProvider(Context context,
			String PreferensesName) {
		gsonProcessor = new GsonProcessor();
		this.a = context;
		this.settings = context.getSharedPreferences(PreferensesName, Context.MODE_PRIVATE);
	}

	@Override
	public boolean put(String key, Object data) {

		SharedPreferences.Editor prefEditor = settings.edit();
		// The old value is removed first, so putting null clears the key and returns false.
		prefEditor.remove(key);

		final String strData = gsonProcessor.GsonSerialize(data);
		if (strData == null) {
			prefEditor.commit();
			return false;
		} else {
			prefEditor.putString(key, strData);
			prefEditor.commit();
			return true;
		}
	}

	@Override
	public Object get(final String key, final Type t) {
		final String strData = settings.getString(key, null);
		return gsonProcessor.GsonDeserialize(strData, t);
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.remove(key);
		prefEditor.putInt(key, value);
		prefEditor.commit();
	}

	public int getInt(String key) {
		// A missing key reads as 0.
		return settings.getInt(key, 0);
	}
}
