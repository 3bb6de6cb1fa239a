/*
 * Category names passed as the first argument of TrackEvent.
 */
package andrei.brusentcov.common.android.data.analytics;

public class EventCategory {
	public final static String Button = "Button";
	public final static String Link = "Link";
	public final static String MoreApps = "MoreApps";
}
