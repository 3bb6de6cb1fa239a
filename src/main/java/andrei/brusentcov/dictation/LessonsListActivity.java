/*
 * Lists dictation lessons under three knowledge-level tabs and either opens a downloaded lesson or
 * downloads its sound and text files. On resume it wires the tabs, then reopens the tab stored in
 * AppData, and each tab rebuilds the list from the pack filtered by its level. A click on a
 * downloaded row checks its files and starts DictationActivity. A click on any other row either
 * shows the free-version limit overlay or starts a background download that checks each file's
 * MD5, saves the result and rebuilds the list.
 */
package andrei.brusentcov.dictation;

import andrei.brusentcov.common.MD5Checksum;
import andrei.brusentcov.common.android.ActivityHelper;
import andrei.brusentcov.common.android.LinksHelpers;
import andrei.brusentcov.common.android.PhoneHelper;
import andrei.brusentcov.common.android.ResourcesHelper;
import andrei.brusentcov.common.android.activities.LinkActivity;
import andrei.brusentcov.common.android.activities.LinkActivityData;
import andrei.brusentcov.common.android.activities.MyActivity;
import andrei.brusentcov.common.android.data.analytics.AnalyticsTrackerHolder;
import andrei.brusentcov.common.android.data.analytics.EventCategory;
import andrei.brusentcov.common.android.data.analytics.IAnalyticsTracker;
import andrei.brusentcov.common.android.localisation.LanguageCodes;
import andrei.brusentcov.dictation.data.AppData;
import andrei.brusentcov.dictation.data.Env;
import andrei.brusentcov.dictation.data.KnowledgeLevel;
import andrei.brusentcov.dictation.data.Track;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class LessonsListActivity extends MyActivity<AppData> {

	/**
	 * Shared by every instance and returned as this screen's tracker; its calls do nothing until a
	 * tracker is set on it.
	 */
	public static AnalyticsTrackerHolder holder = new AnalyticsTrackerHolder();

	@Override
	public String GetDataPrefsName() {

		return Env.AppPreferenceName;
	}

	@Override
	public Class<AppData> GetDataType() {
		return AppData.class;
	}

	@Override
	public IAnalyticsTracker GetAnalyticsTracker() {
		return holder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PhoneHelper.DisallowLanscapeForPhones(this);

		if (PhoneHelper.isTablet(this))
			setContentView(R.layout.activity_lessons_list_tablet);
		else
			setContentView(R.layout.activity_lessons_list);

		// Localised error word, later put in front of the download-failure toast text.
		Error = ResourcesHelper.GetStringResource(this, R.string.error);
	}

	String Error;

	@Override
	protected void onResume() {
		super.onResume();

		// Ad settings are pushed again on every resume, so the rate flag follows the current
		// AppData.
		andrei.brusentcov.common.android.data.Env.admobProviderHolder
				.SetCanRate(storage.GetData().CanRate());
		andrei.brusentcov.common.android.data.Env.admobProviderHolder
				.InsertAd(GetRootView());

		// findViewById gives null when the chosen layout has no such view, and then the button is
		// not wired.
		FrameLayout btnMenu = (FrameLayout) findViewById(R.id.btnMenu);
		if (btnMenu != null)
			btnMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowLoading();
					finish();
				}
			});

		// Tab listeners are set first, then all tabs are reset, then the stored tab is highlighted
		// and its list built. If the stored value matches none of the three levels, no tab is
		// highlighted and the list is not rebuilt.
		InitTab();

		RestoreDefaultTab();

		String selectedTab = storage.GetData().GetSelectedTab();

		if (selectedTab.equals(KnowledgeLevel.Elementary))
			ShowElementaryTab();

		if (selectedTab.equals(KnowledgeLevel.Intermediate))
			ShowIntermediateTab();
		if (selectedTab.equals(KnowledgeLevel.Advanced))
			ShowAdvancedTab();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shown after a download or checksum check fails.
	 */
	private void Error() {
		String message = Error + ": Can't download file. Check your internet connection.";
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Each tab click sets the saved list position to 0 before showing the tab, so a newly chosen
	 * tab opens at its top rather than at the row of the previous tab.
	 */
	private void InitTab() {

		findViewById(R.id.flElementary).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						storage.GetData().PositionInTheListView = 0;
						ShowElementaryTab();
					}
				});

		findViewById(R.id.flIntermidiate).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						storage.GetData().PositionInTheListView = 0;
						ShowIntermediateTab();
					}
				});
		findViewById(R.id.flAdvanced).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						storage.GetData().PositionInTheListView = 0;
						ShowAdvancedTab();
					}
				});
	}

	/**
	 * Kept so that the list can be rebuilt for the same tab after a download or after a failed
	 * file check.
	 */
	String SelectedKnoledgeLevel;

	/**
	 * Creates a new adapter and a new click listener on each call. The final step scrolls to the
	 * stored position, which the click handler updates.
	 */
	private void InitLessonsList(String knolLevel) {
		SelectedKnoledgeLevel = knolLevel;

		Track[] tracks = storage.GetData().GetPack(this).FilterByKnoledgeLevel(knolLevel);

		ArrayAdapter = new LessonsArrayAdapter(this, tracks);

		ListView listLessons = (ListView) findViewById(R.id.listLessons);

		listLessons.setAdapter(ArrayAdapter);
		final Activity activity = this;

		listLessons
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int pos, long id) {
						Track selected = ArrayAdapter.tracks[pos];

						// Stored before any branch, so the list scrolls back to the clicked row
						// when it is rebuilt.
						storage.GetData().PositionInTheListView = pos;

						if (selected.IsDownloaded)
							ChaeckFilesAndStartDictation(selected);
						else {
							// When downloads are not allowed, the overlay is shown. Its back
							// button hides it, and its buy button hides it and opens the purchase
							// links. Both listeners are set again on each such click.
							if (!storage.GetData().CanDownload()) {
								final View messageRoot = findViewById(R.id.flFreeVersionLimitMessage);
								messageRoot.setVisibility(View.VISIBLE);

								messageRoot
										.findViewById(R.id.flBackFromFreeVersion)
										.setOnClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														messageRoot
																.setVisibility(View.GONE);

													}
												});

								messageRoot
										.findViewById(R.id.flBuyFromFreeVersion)
										.setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														messageRoot
																.setVisibility(View.GONE);
														Buy();

													}
												});
							} else {
								// The download runs in the background, and the list is rebuilt
								// when it ends.
								DownloadFileAsync async = new DownloadFileAsync(
										selected, activity);
								async.execute();
							}
						}
					}
				});

		listLessons.setSelection(storage.GetData().PositionInTheListView);
	}

	/**
	 * Logs the button event, shows loading, then opens the link screen with the links built from
	 * the buyAppId string resource.
	 */
	public void Buy() {
		analyticsTrackerHolder.TrackEvent(EventCategory.Button, "Buy");

		ShowLoading();

		String buyAppId = ResourcesHelper.GetStringResource(this,
				R.string.buyAppId);
		final String[] urls = LinksHelpers.getAppLinks(buyAppId);

		LinkActivity.StartActivity(this, LinkActivityData.LinkType.Buy, urls);
	}

	/**
	 * Refreshes IsDownloaded from a disk check before acting on it.
	 */
	private void ChaeckFilesAndStartDictation(Track selected) {
		boolean filesAreExis = selected.CheckFilesAreExist(this);
		selected.IsDownloaded = filesAreExis;

		if (filesAreExis) {
			// The chosen track id is saved before DictationActivity is started.
			storage.GetData().SelectedTrackId = selected.ID;
			storage.SaveData();

			ShowLoading();
			ActivityHelper.StartActivity(DictationActivity.class, this, false,
					true, h);
		} else {
			// Saves the now-false flag and rebuilds the list, so the row shows its download label
			// and size again.
			storage.SaveData();
			InitLessonsList(SelectedKnoledgeLevel);
			Toast.makeText(getApplicationContext(),
					"File not found. Please download again.",
					Toast.LENGTH_LONG).show();
		}
	}

	LessonsArrayAdapter ArrayAdapter;

	/**
	 * Holds the tracks array so that the click handler and getView can map a position back to its
	 * Track.
	 */
	class LessonsArrayAdapter extends ArrayAdapter<Track> {

		public final Track[] tracks;

		public LessonsArrayAdapter(Context context, Track[] tracks) {
			super(context, R.layout.lesson_list_item, R.id.txtLessonName,
					tracks);

			this.tracks = tracks;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Track track = tracks[position];
			// super.getView may return a recycled row, so every field below is set again on each
			// call.
			View result = super.getView(position, convertView, parent);

			TextView txtLessonName = (TextView) result
					.findViewById(R.id.txtLessonName);
			txtLessonName.setText((position + 1) + ". " + track.Name);

			RatingBar ratingBagMark = (RatingBar) result
					.findViewById(R.id.ratingBarMark);
			// Marks below 1 are shown as 1, and the bar appears only for downloaded tracks.
			ratingBagMark.setRating(track.Mark < 1 ? 1 : track.Mark);
			ratingBagMark.setVisibility(track.IsDownloaded ? View.VISIBLE
					: View.GONE);
			Drawable drawable = ratingBagMark.getProgressDrawable();
			// Tints the bar's progress drawable by multiplying it with the given ARGB colour.
			drawable.setColorFilter(0xFFFFE100, PorterDuff.Mode.MULTIPLY);

			TextView txtMark = (TextView) result.findViewById(R.id.txtMark);
			String yourMark;

			// A Russian device language gets a Russian label and any other language gets English;
			// for a track not yet downloaded, its size replaces the label.
			if (LanguageCodes.GetPhoneLanguage().equals(LanguageCodes.ru))
				yourMark = "Оценка";
			else
				yourMark = "Your mark";

			if (!track.IsDownloaded)
				yourMark = track.Size;

			txtMark.setText(yourMark);

			TextView txtSign = (TextView) result.findViewById(R.id.txtSign);
			String start = ResourcesHelper.GetStringResource(getContext(),
					R.string.start);
			String download = ResourcesHelper.GetStringResource(getContext(),
					R.string.download);

			txtSign.setText(track.IsDownloaded ? start : download);

			LinearLayout llTAgs = (LinearLayout) result
					.findViewById(R.id.llTags);
			// A recycled row still holds the previous track's tag views, so they are cleared
			// before this track's tags are added.
			llTAgs.removeAllViews();

			LayoutInflater inflator = LayoutInflater.from(llTAgs.getContext());

			for (String tag : track.Tags) {
				FrameLayout newTag = (FrameLayout) inflator.inflate(
						R.layout.tag, llTAgs, false);
				TextView txtTagText = (TextView) newTag
						.findViewById(R.id.txtTagText);
				txtTagText.setText(tag);
				llTAgs.addView(newTag);
			}
			return result;
		}
	}

	/**
	 * Resets all three tab backgrounds; each Show*Tab method calls this before highlighting its
	 * own tab.
	 */
	public void RestoreDefaultTab() {
		findViewById(R.id.flElementary).setBackgroundResource(
				R.drawable.lessons_tab_normal_bg);
		findViewById(R.id.flIntermidiate).setBackgroundResource(
				R.drawable.lessons_tab_normal_bg);
		findViewById(R.id.flAdvanced).setBackgroundResource(
				R.drawable.lessons_tab_normal_bg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Audio keys handled by ActivityHelper are consumed, and other keys get the default
		// handling.
		if (ActivityHelper.ProcessAudioKeys(keyCode, event, this))
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the tab choice in AppData, highlights the tab and rebuilds the list for its level.
	 * The other two Show methods take the same steps for their levels.
	 */
	private void ShowElementaryTab() {
		storage.GetData().SetSelectedTab(KnowledgeLevel.Elementary);

		View v = findViewById(R.id.flElementary);
		RestoreDefaultTab();
		v.setBackgroundResource(R.drawable.lessons_tab_elementary_bg);
		InitLessonsList(KnowledgeLevel.Elementary);
	}

	private void ShowIntermediateTab() {
		storage.GetData().SetSelectedTab(KnowledgeLevel.Intermediate);
		View v = findViewById(R.id.flIntermidiate);
		RestoreDefaultTab();
		v.setBackgroundResource(R.drawable.lessons_tab_intermediate_bg);
		InitLessonsList(KnowledgeLevel.Intermediate);
	}

	private void ShowAdvancedTab() {
		storage.GetData().SetSelectedTab(KnowledgeLevel.Advanced);
		View v = findViewById(R.id.flAdvanced);
		RestoreDefaultTab();
		v.setBackgroundResource(R.drawable.lessons_tab_advanced_bg);
		InitLessonsList(KnowledgeLevel.Advanced);
	}

	/**
	 * Downloads one track's files on a background thread while a progress dialog is shown. The
	 * dialog is touched only in the UI-thread callbacks.
	 */
	class DownloadFileAsync extends AsyncTask<Void, Integer, Void> {
		private ProgressDialog mProgressDialog;
		private final Track track;

		private final Activity activity;

		public DownloadFileAsync(Track track, Activity activity) {
			this.track = track;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Non-cancelable horizontal dialog whose value comes from publishProgress in
			// DownloadFile.
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setMessage("Downloading file..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			boolean isOk = false;

			// The sound file covers progress 0 to 80 and the text file 80 to 90, so the bar never
			// passes 90. The && skips the text download when the sound download failed.
			isOk = DownloadFile(track.SoundUrl, track.SoundFile,
					track.SoundMD5Checksum, 0, 80);
			isOk = isOk
					&& DownloadFile(track.TextUrl, track.TextFile,
							track.TextMD5Checksum, 80, 10);

			// OnDownloadFinished runs only on success, but the data is saved in either case.
			track.IsDownloaded = isOk;
			if (isOk)
				storage.GetData().OnDownloadFinished();

			storage.SaveData();

			return null;
		}

		/**
		 * Returns true only when the file downloads and its MD5 equals fileMD5. Any exception,
		 * including the mismatch thrown below, gives false. complete is the progress offset and
		 * percent the share of the bar this file covers.
		 */
		private boolean DownloadFile(String theUrl, String fileName,
				String fileMD5, int complete, int percent) {

			try {

				URL url = new URL(theUrl);
				URLConnection conexion = url.openConnection();
				conexion.connect();

				int lenghtOfFile = conexion.getContentLength();

				InputStream is = null;
				FileOutputStream fos = null;
				File dir = Env.GetAppDirectory(activity);
				File destinationFile = new File(dir, fileName);
				try {
					is = url.openStream();
					fos = new FileOutputStream(destinationFile);
					int count = 0;
					byte[] data = new byte[1024];
					long total = 0;

					// Reads in 1024-byte chunks until end of stream; total is a long, so total *
					// percent is computed in long arithmetic.
					while ((count = is.read(data)) != -1) {
						total += count;
						// For example, complete=80, percent=10, total=512 and length=1024 give 85.
						// If the length is unknown (-1) or 0, the progress stays at complete.
						int progress = complete + (lenghtOfFile > 0 ? (int) (total * percent
								/ lenghtOfFile) : 0);
						publishProgress(progress);
						fos.write(data, 0, count);
					}
				} finally {
					// Both streams are closed even when a read or write throws.
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				}

				FileInputStream fis = null;
				try {

					fis = new FileInputStream(destinationFile);
					String md5 = MD5Checksum.getMD5Checksum(fis);

					// A mismatch is thrown so that the catch below returns false.
					if (!md5.equals(fileMD5))
						throw new IllegalStateException();
				} finally {
					if (fis != null)
						fis.close();
				}
			} catch (Exception e) {

				return false;

			}

			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread with the latest published value.
			mProgressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Rebuilds the list so the row shows the track's new IsDownloaded state.
			InitLessonsList(SelectedKnoledgeLevel);

			// Any exception from dismissing the dialog is ignored.
			try {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			} catch (Exception e) {

			}

			if (!track.IsDownloaded)
				Error();
		}
	}
}
