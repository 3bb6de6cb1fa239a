/*
 * Carries the header, message text, candidate URLs and link type that LinkActivity displays and
 * acts on. Three factory methods fill the text from the given context's string resources for Rate,
 * Buy or YouTube. toString and FromString turn an instance into a string and back through
 * GsonProcessor, so it can travel as an intent extra.
 */
package andrei.brusentcov.common.android.activities;

import andrei.brusentcov.common.GsonProcessor;
import andrei.brusentcov.common.android.R;

import android.content.Context;
import android.content.res.Resources;

public class LinkActivityData {
	public enum LinkType {
		Rate,
		Buy,
		YouTube
	}
	
	public String Header;
	public String Text;
	/**
	 * Candidate URLs, which LinkActivity tries from first to last.
	 */
	public String[] URLs;
	/**
	 * Chooses the icon in LinkActivity and is the label of the tracked event.
	 */
	public LinkType TheLinkType;
	
	@Override
	public String toString() {
		GsonProcessor gsonProcessor = new GsonProcessor();
		return gsonProcessor.GsonSerialize(this);
	}
	
	public static LinkActivityData FromString(String str) {
		GsonProcessor gsonProcessor = new GsonProcessor();
		return gsonProcessor.GsonDeserialize(str, LinkActivityData.class);
	}
	
	public static LinkActivityData GetRateLinkData(String[] urls, Context host) {
		LinkActivityData res = new LinkActivityData();
		
		Resources resources = host.getResources(); 
		res.Header = resources.getString(R.string.rate);
		res.Text = resources.getString(R.string.rate_text);
		// The array is stored as passed, not copied.
		res.URLs = urls;
		res.TheLinkType = LinkType.Rate;
		return res;
	}
	
	public static LinkActivityData GetBuyLinkData(String[] urls, Context host) {
		LinkActivityData res = new LinkActivityData();
		
		Resources resources = host.getResources(); 
		res.Header = resources.getString(R.string.buy);
		res.Text = resources.getString(R.string.buy_text);
		res.URLs = urls;
		res.TheLinkType = LinkType.Buy;
		return res;
	}
	
	public static LinkActivityData GetYouTubeLinkData(String[] urls, Context host) {
		LinkActivityData res = new LinkActivityData();
		
		Resources resources = host.getResources(); 
		res.Header = resources.getString(R.string.youtube);
		res.Text = resources.getString(R.string.youtube_text);
		res.URLs = urls;
		res.TheLinkType = LinkType.YouTube;
		return res;
	}
}
