/*
 * Process-wide statics: a version flag and one ad-provider holder shared by all callers.
 */
package andrei.brusentcov.common.android.data;

import andrei.brusentcov.common.android.data.admob.AdmobProviderHolder;

public class Env {
	public static boolean IsProversion;
	public static AdmobProviderHolder admobProviderHolder = new AdmobProviderHolder();
}
