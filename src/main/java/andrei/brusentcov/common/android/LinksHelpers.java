/*
 * Builds lists of link variants for a store app page or a video, app scheme first and web
 * addresses after.
 */
package andrei.brusentcov.common.android;

import java.util.ArrayList;

public class LinksHelpers {
	public static String[] getAppLinks(final String AppId){
		
		ArrayList<String> links = new ArrayList<String>();
		
		// Tried in order: the market scheme for the store app, then https, then http.
		links.add("market://details?id=" + AppId);
		links.add("https://play.google.com/store/apps/details?id=" + AppId);
		links.add("http://play.google.com/store/apps/details?id=" + AppId);
		
		return links.toArray(new String[0]);
	}
	
	public static String[] getYouTubeLinks(final String videoId){
		
		ArrayList<String> links = new ArrayList<String>();
		
		// The app scheme comes first, then the web page.
		links.add("vnd.youtube://" + videoId);
		links.add("http://www.youtube.com/watch?v=" + videoId);
		
		return links.toArray(new String[0]);
	}
}
