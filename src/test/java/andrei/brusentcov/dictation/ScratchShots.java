package andrei.brusentcov.dictation;

import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.common.android.AndroidStorageProvider;
import andrei.brusentcov.common.android.activities.AppsGalleryActivity;
import andrei.brusentcov.common.android.activities.LinkActivity;
import andrei.brusentcov.common.android.activities.LinkActivityData;
import andrei.brusentcov.dictation.data.AppData;
import andrei.brusentcov.dictation.data.Env;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShots {
	void shot(Activity a, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View w = a.getWindow().getDecorView();
		Bitmap p = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(p));
		try (FileOutputStream o = new FileOutputStream("target/shot_" + name + ".png")) { p.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void shots() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shot(Robolectric.buildActivity(LessonsListActivity.class).setup().get(), "lessons");
		shot(Robolectric.buildActivity(AppsGalleryActivity.class).setup().get(), "gallery");
		android.content.Intent i = new android.content.Intent(app, LinkActivity.class);
		i.putExtra(LinkActivity.DataKey, LinkActivityData.GetBuyLinkData(new String[]{"market://x"}, app).toString());
		shot(Robolectric.buildActivity(LinkActivity.class, i).setup().get(), "link");
		File dir = Env.GetAppDirectory(app);
		Files.copy(new File("stubs/site/lessons/1.txt").toPath(), new File(dir, "lesson1.txt").toPath());
		Files.copy(new File("stubs/site/lessons/1.wav").toPath(), new File(dir, "lesson1.wav").toPath());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, "lesson1.wav").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
		AndroidStorageProvider sp = new AndroidStorageProvider(app, Env.AppPreferenceName);
		AppData d = new AppData(); d.GetPack(app).FilterByID(1).IsDownloaded = true; d.SelectedTrackId = 1;
		sp.put(AppData.class.getName(), d);
		DictationActivity da = Robolectric.buildActivity(DictationActivity.class).setup().get();
		shot(da, "dict_start");
		da.findViewById(R.id.flStart).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		for (char c : "igetupat".toCharArray()) { da.findViewById(R.id.btnChangeKeyboardSimple).performClick(); break; }
		int[] ids = {R.id.btn_i, R.id.btn_g, R.id.btn_e, R.id.btn_t, R.id.btn_u, R.id.btn_p};
		for (int id : ids) { da.findViewById(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); }
		da.findViewById(R.id.btnChangeKeyboard).performClick();
		shot(da, "dict_typing");
	}
}
