/*
 * Keeps one data object of a given class, read through AndroidStorageProvider under the class's
 * name and loaded lazily by the first GetData. When nothing is stored, a new instance from the
 * no-argument constructor is used instead. If that also fails, loading throws
 * IllegalStateException.
 */
package andrei.brusentcov.common.android.data;

import andrei.brusentcov.common.android.AndroidStorageProvider;

import android.app.Activity;

public class Storage<Data> {
	private Data data;
	public final AndroidStorageProvider androidStorageProvider;
	private final Class<Data> dataType;

	public Storage(Activity activity, String appPreferensesName,
			Class<Data> dataType) {

		androidStorageProvider = new AndroidStorageProvider(activity,
				appPreferensesName);
		this.dataType = dataType;
	}

	public void LoadData() {
		data = loadData();
	}

	public Data GetData() {
		if (data == null)
			LoadData();

		return data;
	}

	private Data loadData() {

		Data result = (Data) androidStorageProvider.get(dataType.getName(), dataType);

		if (result == null) {
			try {
				result = dataType.newInstance();
			}
			catch (Exception e) {
			}
		}

		if (result == null)
			throw new IllegalStateException();

		return result;
	}

	/**
	 * Data must already be loaded through GetData or LoadData, because data is null until then.
	 */
	public void SaveData() {
		androidStorageProvider.put(data.getClass().getName(), data);
	}
}
