/*
 * Drives the app's main menu. On resume it starts a one-time background task that fetches a remote
 * version record; when that version is newer, the task downloads a content pack, checks its MD5
 * and saves it to stored app data. Menu button clicks are passed as messages to a MenuActivityFSM
 * built with this activity. The public actions such as StartGame, Buy and Rate track an analytics
 * event, show a loading view, and use WaitTask to poll until the task reports ready before opening
 * the next screen. The task's isReady and executed flags are the state shared between threads, and
 * an expiration timer sets both after ten seconds.
 */
package andrei.brusentcov.dictation;

import andrei.brusentcov.common.GsonProcessor;
import andrei.brusentcov.common.MD5Checksum;
import andrei.brusentcov.common.TryHelper;
import andrei.brusentcov.common.android.ActivityHelper;
import andrei.brusentcov.common.android.ConnectionHelper;
import andrei.brusentcov.common.android.LinksHelpers;
import andrei.brusentcov.common.android.PhoneHelper;
import andrei.brusentcov.common.android.activities.AppsGalleryActivity;
import andrei.brusentcov.common.android.activities.LinkActivity;
import andrei.brusentcov.common.android.activities.LinkActivityData;
import andrei.brusentcov.common.android.activities.MyActivity;
import andrei.brusentcov.common.android.data.analytics.AnalyticsTrackerHolder;
import andrei.brusentcov.common.android.data.analytics.EventCategory;
import andrei.brusentcov.common.android.data.analytics.IAnalyticsTracker;
import andrei.brusentcov.dictation.data.AppData;
import andrei.brusentcov.dictation.data.Env;
import andrei.brusentcov.dictation.data.Pack;
import andrei.brusentcov.dictation.data.Version;
import andrei.brusentcov.dictation.data.VersionHolder;
import andrei.brusentcov.dictation.fsm.MenuActivityFSM;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MenuActivity extends MyActivity<AppData> implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private static final int PLUS_ONE_REQUEST_CODE = 0;
	/**
	 * One tracker holder is shared by every instance because it is static, and GetAnalyticsTracker
	 * returns it.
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

	private PlusOneButton mPlusOneButton;
	private PlusClient mPlusClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh task is made for each activity instance, because one AsyncTask object can be
		// executed only once.
		task = new CheckVersionAndUpdatePackTask();
		PhoneHelper.DisallowLanscapeForPhones(this);
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		setContentView(R.layout.activity_menu);

		mPlusClient = new PlusClient.Builder(this, this, this).clearScopes()
				.build();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// fsm is built in onResume, so it is null until the first resume has run.
		if (fsm != null)
			fsm.ProcessMessage(MenuActivityFSM.Msg.Restart);
	}

	private MenuActivityFSM fsm;

	@Override
	protected void onResume() {
		super.onResume();

		// The task is started only when it has not executed and is still PENDING, so later resumes
		// never call execute again, which AsyncTask would reject with an exception.
		if (!task.IsExecuted()
				&& task.getStatus() == AsyncTask.Status.PENDING)
			task.execute();

		andrei.brusentcov.common.android.data.Env.admobProviderHolder
				.SetCanRate(storage.GetData().CanRate());
		andrei.brusentcov.common.android.data.Env.admobProviderHolder
				.InsertAd(GetRootView());
		// fsm is rebuilt on every resume. The click listeners read the fsm field at click time, so
		// they always reach the newest instance.
		fsm = new MenuActivityFSM(this);
		InitButtons();
		InitRateNBuyButtons();
		InitPlusButton();
	}

	private void InitRateNBuyButtons() {
		AppData appData = storage.GetData();
		boolean rateVisible = false;
		// Rate shows in the pro version or when stored data allows rating, and Buy shows only
		// outside pro. For example, a free build with CanRate false shows Buy and hides Rate.
		if (andrei.brusentcov.common.android.data.Env.IsProversion
				|| appData.CanRate())
			rateVisible = true;

		findViewById(R.id.flRate).setVisibility(rateVisible ? View.VISIBLE : View.GONE);
		findViewById(R.id.flBuy).setVisibility(
				andrei.brusentcov.common.android.data.Env.IsProversion ? View.GONE
						: View.VISIBLE);
	}

	private void InitPlusButton() {
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		Context c = getApplicationContext();
		String packageName = c.getPackageName();
		// The +1 target is the store page of the installed package, so it follows whatever package
		// name the build uses.
		String url = "https://market.android.com/details?id=" + packageName;
		mPlusOneButton.initialize(mPlusClient, url, PLUS_ONE_REQUEST_CODE);
	}

	public void StartGame() {
		analyticsTrackerHolder.TrackEvent(EventCategory.Button, "Start");
		ShowLoading();
		final MenuActivity activity = this;
		// Opening the lessons list waits until the background version check is ready or has
		// expired.
		WaitTask(new Runnable() {
			@Override
			public void run() {
				ActivityHelper.StartActivity(LessonsListActivity.class,
						activity, false, true, h);
			}
		});
	}

	@Override
	public void onConnectionFailed(ConnectionResult connect) {
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onDisconnected() {
	}

	public void OpenMoreGames() {
		analyticsTrackerHolder.TrackEvent(EventCategory.Button, "MoreGames");
		ShowLoading();
		final MenuActivity activity = this;
		WaitTask(new Runnable() {
			@Override
			public void run() {
				ActivityHelper.StartActivity(AppsGalleryActivity.class,
						activity, false, true, h);
			}
		});
	}

	public void Buy() {
		analyticsTrackerHolder.TrackEvent(EventCategory.Button, "Buy");
		StartLinkActivity(LinkActivityData.LinkType.Buy);
	}

	public void Rate() {
		analyticsTrackerHolder.TrackEvent(EventCategory.Button, "Rate");
		StartLinkActivity(LinkActivityData.LinkType.Rate);
	}

	public void YouTube() {
		analyticsTrackerHolder.TrackEvent(EventCategory.Button, "YouTube");
		StartLinkActivity(LinkActivityData.LinkType.YouTube);
	}

	private void StartLinkActivity(final LinkActivityData.LinkType linkType) {
		ShowLoading();

		// urls stays null for any link type not matched below and is passed on unchanged.
		String[] urls = null;
		Resources r = getResources();
		switch (linkType) {
		case YouTube:
			String videoId = r.getString(R.string.UTubeVideoId);
			urls = LinksHelpers.getYouTubeLinks(videoId);
			break;
		case Buy:
			String buyAppId = r.getString(R.string.buyAppId);
			urls = LinksHelpers.getAppLinks(buyAppId);
			break;
		case Rate:
			String appId = r.getString(R.string.appId);
			urls = LinksHelpers.getAppLinks(appId);
			break;
		}
		final String[] theUrls = urls;
		final MenuActivity activity = this;
		WaitTask(new Runnable() {
			@Override
			public void run() {
				LinkActivity.StartActivity(activity, linkType, theUrls);
			}
		});
	}

	private void InitButtons() {
		InitButton(R.id.flPuzzle, MenuActivityFSM.Msg.Start);
		InitButton(R.id.flMore, MenuActivityFSM.Msg.More);
		InitButton(R.id.flBackFromFreeVersion, MenuActivityFSM.Msg.Exit);
		InitButton(R.id.flBuy, MenuActivityFSM.Msg.Buy);
		InitButton(R.id.flRate, MenuActivityFSM.Msg.Rate);
		InitButton(R.id.btnYouTube, MenuActivityFSM.Msg.YouTube);
	}

	/**
	 * Each listener forwards its fixed message to whatever fsm is current when the click arrives.
	 */
	private void InitButton(int btnId, final MenuActivityFSM.Msg message) {
		findViewById(btnId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fsm.ProcessMessage(message);
			}
		});
	}

	// Runs the action once the update task is ready, polling every second
	private void WaitTask(final Runnable toRun) {
		// Once doInBackground starts, Expiration makes the task ready after 10000 ms at the
		// latest, so from that point this polls about ten times at most.
		if (task.IsReady())
			toRun.run();
		else {
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					WaitTask(toRun);
				}
			}, 1000);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mPlusClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mPlusClient.disconnect();
	}

	CheckVersionAndUpdatePackTask task;

	private class CheckVersionAndUpdatePackTask extends
			AsyncTask<Void, Void, Void> {
		boolean isReady;

		@Override
		protected Void doInBackground(Void... params) {
			// The timer is armed before the executed check, so a stuck download cannot hold
			// WaitTask past ten seconds.
			Expiration(10000);
			if (executed)
				return null;

			isReady = false;

			// With no network there is nothing to check, so the task is ready at once.
			if (ConnectionHelper.isNetworkConnected(getApplicationContext())) {
				new TryHelper(new Runnable() {
					@Override
					public void run() {
						VersionHolder versionHolder = storage.GetData()
								.GetVesionHolder();
						try {
							// Any failure here is rethrown as IllegalStateException for TryHelper
							// to handle. A newer version leads to a save, while an unchanged
							// version writes nothing.
							Version v = CheckVersion();
							boolean isNewVersion = versionHolder.IsNewVersion(v);
							if (isNewVersion) {
								// SetPack ignores a null pack (checksum mismatch), and the version
								// is advanced only for a verified pack, so a failed download is
								// tried again on the next check.
								Pack pack = GetPack(v.PackMD5Checksum);
								storage.GetData().SetPack(pack);
								if (pack != null)
									versionHolder.SetVersion(v);

								storage.SaveData();
							}

						} catch (Exception e) {
							e.printStackTrace();
							throw new IllegalStateException();
						}
					}
				}).TryExecute(3);
			}

			// This is reached whether or not the network was up, so callers waiting in WaitTask go
			// on even when no check was made.
			isReady = true;
			executed = true;

			return null;
		}

		// Marks the task as finished after the given delay, cancelling it if still running
		private void Expiration(int ms) {
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Only an unfinished run is cancelled. The flags are set either way, so a late
					// finish changes nothing the menu waits on.
					if (!isReady)
						cancel(true);

					isReady = true;
					executed = true;
				}
			}, ms);
		}

		boolean executed;

		private Version CheckVersion() throws Exception {

			// The whole response body is read into memory and decoded as UTF-8 JSON before it is
			// mapped to a Version.
			DefaultHttpClient client = new DefaultHttpClient();

			ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
			HttpGet requestGet = new HttpGet(
					Env.versionURL);
			HttpResponse responseGet = client.execute(requestGet);
			HttpEntity resEntityGet = responseGet.getEntity();
			resEntityGet.writeTo(arrayStream);
			String json = arrayStream.toString("UTF-8");
			return processor.GsonDeserialize(json, Version.class);
		}

		private GsonProcessor processor = new GsonProcessor();

		private Pack GetPack(String md5) throws Exception {
			DefaultHttpClient client = new DefaultHttpClient();

			ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
			HttpGet requestGet = new HttpGet(
					Env.packURL);
			HttpResponse responseGet = client.execute(requestGet);
			HttpEntity resEntityGet = responseGet.getEntity();
			resEntityGet.writeTo(arrayStream);
			String json = arrayStream.toString("UTF-8");
			Pack pack = processor.GsonDeserialize(json, Pack.class);

			// The MD5 is taken over the UTF-8 re-encoding of the decoded body text, not the raw
			// response bytes. If it differs from the value in the version record, null is returned
			// even though parsing succeeded.
			ByteArrayInputStream bis = new ByteArrayInputStream(
					json.getBytes("UTF-8"));
			String checksum = MD5Checksum.getMD5Checksum(bis);
			if (!checksum.equals(md5))
				pack = null;

			return pack;
		}

		/**
		 * WaitTask polls this on the main thread, while onResume checks IsExecuted.
		 */
		public boolean IsReady() {
			return isReady;
		}

		public boolean IsExecuted() {
			return executed;
		}

	}
}
