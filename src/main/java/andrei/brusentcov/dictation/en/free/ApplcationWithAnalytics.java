/*
 * Fills each activity's static tracker holder and the ad provider holder, then sets the dictation
 * Env values before super.onCreate. With BuildConfig.DEBUG false, both pro flags are false, so
 * AppData.CanDownload keeps the three-per-day limit. The values are set here so that they are in
 * place before any activity reads them.
 */
package andrei.brusentcov.dictation.en.free;

import andrei.brusentcov.common.android.activities.AppsGalleryActivity;
import andrei.brusentcov.common.android.activities.LinkActivity;
import andrei.brusentcov.common.android.admob.AdmobProvider;
import andrei.brusentcov.common.android.analytics.Tracker;
import andrei.brusentcov.common.android.data.Env;
import andrei.brusentcov.dictation.DictationActivity;
import andrei.brusentcov.dictation.LessonsListActivity;
import andrei.brusentcov.dictation.MenuActivity;

import android.app.Application;

/**
 * 
 * Sets up trackers, ads and environment settings at application start.
 *
 */
public class ApplcationWithAnalytics extends Application {

	@Override
	public void onCreate()
	{
		LinkActivity.analyticsTrackerHolder.Set( new Tracker("Link") );
		AppsGalleryActivity.analyticsTrackerHolder.Set(new Tracker("AppsGallery") );
		// The ad provider is given the debug flag.
		Env.admobProviderHolder.Set(new AdmobProvider( BuildConfig.DEBUG ));
		
		MenuActivity.holder.Set(new Tracker("Menu")); 
		DictationActivity.holder.Set(new Tracker("Dictation")); 
		LessonsListActivity.holder.Set(new Tracker("LessonsList")); 
		
		// The shared Env's pro flag gets the same value as the dictation one.
		andrei.brusentcov.common.android.data.Env.IsProversion = BuildConfig.DEBUG;
		andrei.brusentcov.dictation.data.Env.AppPreferenceName = "dictation_en";
		// Replaces the default of true in the dictation Env.
		andrei.brusentcov.dictation.data.Env.IsProVersion = BuildConfig.DEBUG;
		// Reassigns the same addresses that Env uses as defaults.
		andrei.brusentcov.dictation.data.Env.packURL = "https://dictation-files.example/files/Ml8yNDc0Mjk1OV9YQUV4el9hYWY5/pack.json";
		andrei.brusentcov.dictation.data.Env.versionURL = "https://dictation-files.example/files/Ml8yNDc0MzIxN19Lbmw3Nl8wOTMx/version.json";
		super.onCreate();
	}	
}
