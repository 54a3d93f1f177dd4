/*
 * Robolectric tests of the sound chooser. AlarmSetting for alarm 1 starts VoiceMainTabActivity for
 * result with request code 192; its tabs (favor, local, record, timereport) list sounds, and a
 * click or pause sends the choice back to the settings screen. openChooser keeps the settings
 * controller and the started intent in fields, which voiceText and the volume test read later.
 * setUp resets the static recording flag and preview player and points the music and record
 * folders at external storage.
 */
package org.zalravia.alarm.voiceui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.zalravia.alarm.AlarmRinger;
import org.zalravia.alarm.AlarmSetting;
import org.zalravia.alarm.R;
import org.zalravia.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SoundChooserTest {
	private ActivityController<AlarmSetting> settingCtl;
	private ShadowActivity.IntentForResult chooserStart;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Statics outlive a test, so a recording or preview left by one test is cleared before the
		// next.
		TabSettingActivity.recording = false;
		TabTimeReportActivity.ringPlayer = null;
		File ext = Environment.getExternalStorageDirectory();
		AppConfig.musicDir = new File(ext, "music").getPath();
		AppConfig.recordDir = new File(ext, "record").getPath();
		new File(AppConfig.musicDir).mkdirs();
		new File(AppConfig.recordDir).mkdirs();
	}

	/**
	 * Creates an empty file; the tabs list sounds by file name only.
	 */
	private static File file(String dir, String name) throws Exception {
		File file = new File(dir, name);
		file.createNewFile();
		return file;
	}

	private static List<String> names(Activity tab) {
		// TabFavorActivity and its subclasses expose listView; the time-report tab is found by its
		// view id.
		ListView list = tab instanceof TabFavorActivity ? ((TabFavorActivity) tab).listView
				: (ListView) tab.findViewById(R.id.timeReportListView);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are FavorListAdapter.FavorItem, whose name is shown without the file
			// extension.
			names.add(((FavorListAdapter.FavorItem) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	private static <T extends Activity> T tab(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the settings of alarm 1 and, from its sound button, the chooser. */
	private VoiceMainTabActivity openChooser() {
		settingCtl = Robolectric.buildActivity(AlarmSetting.class, new Intent().putExtra("AlarmNum", 1))
				.setup();
		settingCtl.get().findViewById(R.id.WhosvoiceView).performClick();
		chooserStart = shadowOf(settingCtl.get()).getNextStartedActivityForResult();
		assertEquals(192, chooserStart.requestCode);
		return Robolectric.buildActivity(VoiceMainTabActivity.class, chooserStart.intent).setup().get();
	}

	private static <T extends Activity> ActivityController<T> openTab(VoiceMainTabActivity chooser,
			String tag, Class<T> cls) {
		// Builds the tab from the content intent the tab host holds, after checking it targets the
		// expected class.
		Intent intent = shadowOf(shadowOf(chooser.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private String voiceText() {
		return ((TextView) settingCtl.get().findViewById(R.id.WhosvoiceTextValueView)).getText()
				.toString();
	}

	@Test
	public void eachTabListsItsSounds() throws Exception {
		// Local music lists .mp3 and .wav sorted by name with extensions dropped and skips
		// notes.txt; records list .amr files.
		file(AppConfig.musicDir, "b.mp3");
		file(AppConfig.musicDir, "a.wav");
		file(AppConfig.musicDir, "notes.txt");
		file(AppConfig.recordDir, "r1.amr");
		assertEquals(Arrays.asList(AlarmRinger.RING_NAMES), names(tab(TabFavorActivity.class)));
		assertEquals(Arrays.asList("a", "b"), names(tab(TabLocalMusicActivity.class)));
		assertEquals(Arrays.asList("r1"), names(tab(TabSettingActivity.class)));
		assertEquals(Arrays.asList("语音报时", "音乐语音报时"), names(tab(TabTimeReportActivity.class)));
	}

	@Test
	public void clickInTabReachesSettings() throws Exception {
		VoiceMainTabActivity chooser = openChooser();
		file(AppConfig.musicDir, "a.mp3");
		File record = file(AppConfig.recordDir, "r1.amr");
		List<String> tags = Arrays.asList("favor", "local", "record");
		List<Class<? extends TabFavorActivity>> tabs = Arrays.asList(TabFavorActivity.class,
				TabLocalMusicActivity.class, TabSettingActivity.class);
		List<String> paths = Arrays.asList(AlarmRinger.getRingPath(0), AppConfig.musicDir + "/a.mp3",
				record.getPath());
		for (int i = 0; i < tabs.size(); i++) {
			TabFavorActivity tab = openTab(chooser, tags.get(i), tabs.get(i)).get();
			tab.listView.performItemClick(null, 0, 0);
			idle();
			assertEquals(names(tab).get(0), voiceText());
			// Pausing and resuming makes settings show the chosen name and store the chosen path
			// under the picked-ring key.
			settingCtl.pause().resume();
			assertEquals(paths.get(i), settingCtl.get().getSharedPreferences(AlarmSetting.PREF_NAME, 0)
					.getString(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, null));
		}

		// Pausing the time-report tab without a click keeps the last choice, "r1".
		openTab(chooser, "timereport", TabTimeReportActivity.class).pause();
		idle();
		assertEquals("r1", voiceText());
		ActivityController<TabTimeReportActivity> report =
				openTab(chooser, "timereport", TabTimeReportActivity.class);
		((ListView) report.get().findViewById(R.id.timeReportListView)).performItemClick(null, 1, 1);
		report.pause();
		idle();
		assertEquals("音乐语音报时", voiceText());
	}

	@Test
	public void volumeComesBackToSettings() {
		VoiceMainTabActivity chooser = openChooser();
		SeekBar bar = chooser.findViewById(R.id.voiceVolumeBar);
		// The chooser opens at 60.
		assertEquals(60, bar.getProgress());
		bar.setProgress(0);
		ShadowActivity result = shadowOf(chooser);
		// Hands the chooser's result to settings; volume 0 makes settings show the shake text.
		shadowOf(settingCtl.get()).receiveResult(chooserStart.intent, result.getResultCode(),
				result.getResultIntent());
		assertEquals(settingCtl.get().getString(R.string.strshake), voiceText());
	}

	@Test
	public void recordListAndDelete() {
		TabSettingActivity tab = tab(TabSettingActivity.class);
		View button = tab.findViewById(R.id.ringSettingButton);
		// Touch down starts recording and shows the mic; touch up stops it, hides the mic and
		// leaves exactly one file.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(TabSettingActivity.recording);
		assertEquals(View.VISIBLE, tab.micView.getVisibility());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(TabSettingActivity.recording);
		assertEquals(View.INVISIBLE, tab.micView.getVisibility());
		File[] files = new File(AppConfig.recordDir).listFiles();
		assertEquals(1, files.length);
		assertEquals(Arrays.asList(files[0].getName().replace(".amr", "")), names(tab));

		// Long-pressing the first record and confirming deletes its file and empties the list.
		tab.listView.getOnItemLongClickListener().onItemLongClick(tab.listView, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(files[0].exists());
		assertTrue(names(tab).isEmpty());
	}
}
