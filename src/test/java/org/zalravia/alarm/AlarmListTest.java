/*
 * Drives the alarm list activity under Robolectric against real preferences, AlarmManager,
 * NotificationManager and toasts. Each test writes alarm preferences, starts the list through
 * start(), acts on rows, menus or the setting screen, and then checks row texts, colours,
 * scheduled alarms and the notification text. The helpers share the list and listController
 * fields, so start() must run before row, text, edit or back. edit() plays the start-for-result
 * life cycle by hand, because a started activity is only recorded and never launched.
 */
package org.zalravia.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.zalravia.config.AppConfig;
import org.zalravia.util.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final AlarmManager am = ctx.getSystemService(AlarmManager.class);
	private final NotificationManager nm = ctx.getSystemService(NotificationManager.class);

	/**
	 * Static flags of AlarmList and AppConfig outlive a test in the same JVM, so they are reset
	 * before each one.
	 */
	@Before
	public void reset() {
		AlarmList.backPressedOnce = false;
		AlarmList.exitTaskScheduled = false;
		AppConfig.adType = 0;
	}

	@Test
	public void startShowsRowsByStateAndCopiesTonesOnce() throws Exception {
		// Only alarm 2 has saved data, so the other rows show default names at 00:00, and the
		// first row has an empty second line.
		alarm2(true);
		start();
		String[] rows = { "00:00 闹钟1", "07:05 起床", "00:00 闹钟3" };
		for (int i = 0; i < 3; i++) {
			assertEquals(rows[i], text(i, R.id.AlarmText11));
			// Only the started alarm's row uses the open colour.
			assertColour(i, i == 1);
		}
		assertEquals("", text(0, R.id.AlarmText12));
		assertEquals("每天/响铃N次/每次间隔一分钟", text(1, R.id.AlarmText12));
		// Nine tones are copied into musicDir, and the one checked matches raw tuijianff byte for
		// byte.
		assertEquals(9, new File(AppConfig.musicDir).list().length);
		File tone = new File(AppConfig.musicDir, "经典床头闹铃.mp3");
		assertArrayEquals(ctx.getResources().openRawResource(R.raw.tuijianff).readAllBytes(), Files.readAllBytes(tone.toPath()));
		// The copy is overwritten and the list started again; the length staying 1 shows that
		// existing tone files are not copied over.
		Files.write(tone.toPath(), new byte[] { 1 });
		start();
		assertEquals(1, tone.length());
	}

	@Test
	public void passedAlarmIsReportedNeverScheduledIsNot() {
		alarm2(true);
		// A started alarm whose saved time passed a minute ago is reported in a dialog with its
		// name and time, while the main alarm, started with a saved time of 0, must not be
		// reported.
		pref("Alarm_Pref2").edit().putLong("thisalarmTimeInmile", System.currentTimeMillis() - 60000).commit();
		pref("Alarm_Pref").edit().putBoolean("isStarted", true).putLong("thisalarmTimeInmile", 0).commit();
		start();
		assertEquals(ctx.getString(R.string.missAlarm) + "起床 07:05",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void checkIconArmsCancelsOrOpensSetting() {
		alarm2(false);
		start();
		ImageView check = row(1).findViewById(R.id.checkBox1LL);
		// The click is bracketed by two clock reads because the toast's minute count may come from
		// either side of a minute boundary.
		long before = System.currentTimeMillis();
		check.performClick();
		long after = System.currentTimeMillis();
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(1, alarms.size());
		long at = alarms.get(0).triggerAtTime;
		ShadowPendingIntent op = shadowOf(alarms.get(0).operation);
		// The PendingIntent's request code equals the alarm number, here 2.
		assertEquals(2, op.getRequestCode());
		assertEquals(CallAlarm.class.getName(), op.getSavedIntent().getComponent().getClassName());
		assertEquals("07:05:00.000", new SimpleDateFormat("HH:mm:ss.SSS").format(at));
		// 90000000 ms is 25 hours, so the next 07:05 must fall within the coming day.
		assertTrue(at > before && at < before + 90000000L);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.equals(left(at, before)) || toast.equals(left(at, after)));
		assertTrue(notificationText().contains("起床"));
		assertIcon(check, R.drawable.gou);
		assertColour(1, true);

		// A second click cancels the alarm, shows the off toast, makes the notification say that
		// none is on and saves isStarted false.
		check.performClick();
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		assertEquals(ctx.getString(R.string.str_alarm_close), ShadowToast.getTextOfLatestToast());
		assertEquals(ctx.getString(R.string.no_alarm_on), notificationText());
		assertIcon(check, R.drawable.cha);
		assertColour(1, false);
		assertFalse(pref("Alarm_Pref2").getBoolean("isStarted", true));

		// Alarm 1 was never saved, so its check icon opens the setting screen for alarm 1 instead
		// of arming it.
		row(0).findViewById(R.id.checkBox1LL).performClick();
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AlarmSetting.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.intent.getIntExtra("AlarmNum", 0));
		assertEquals(AppConfig.alarmSettingRequestCode, started.requestCode);
	}

	@Test
	public void alarmIconEditsAndRowShowsResultOfConfirmCloseBack() {
		start();
		// Start arms alarm 3 at 06:30 with request code 3, and the notification ends with that
		// time and name.
		edit(s -> {
			setTime(s, 6, 30);
			s.findViewById(R.id.Start).performClick();
		});
		assertEquals("06:30 常用叫醒", text(2, R.id.AlarmText11));
		assertEquals("每天/响铃N次/每次间隔一分钟", text(2, R.id.AlarmText12));
		assertColour(2, true);
		String next = notificationText();
		assertTrue(next, next.startsWith(ctx.getString(R.string.next_alarm)) && next.endsWith("06:30 常用叫醒"));
		assertEquals(3, shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getRequestCode());
		// Picking name item 1 and then Close keeps the new name but turns the alarm off and clears
		// the schedule.
		edit(s -> {
			s.findViewById(R.id.NameView).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			s.findViewById(R.id.Close).performClick();
		});
		assertEquals("06:30 特殊叫醒", text(2, R.id.AlarmText11));
		assertColour(2, false);
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		assertEquals(ctx.getString(R.string.no_alarm_on), notificationText());
		// Leaving with Back also keeps the time that was picked.
		edit(s -> {
			setTime(s, 21, 45);
			s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		});
		assertEquals("21:45 特殊叫醒", text(2, R.id.AlarmText11));
	}

	@Test
	public void settingsDialogFromMenuAndPopButton() {
		ActivityController<AlarmList> c = start();
		assertTrue(notificationText().length() > 0);
		// Unchecking both items and confirming removes the notification and saves autoNotifTime
		// false.
		shadowOf(list).clickMenuItem(R.id.action_setting);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		shadowOf(dialog).clickOnItem(1);
		confirm(dialog);
		assertNull(shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID));
		assertFalse(pref("autoNotifTime").getBoolean("autoNotifTime", true));

		// The pop button's menu is the last window added; its first of four items reopens the same
		// dialog, now with both items unchecked.
		list.findViewById(R.id.bar_pop).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(list.getWindowManager())).getViews();
		ListView menu = (ListView) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0);
		assertEquals(4, menu.getCount());
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(dialog.getListView().isItemChecked(0) || dialog.getListView().isItemChecked(1));
		shadowOf(dialog).clickOnItem(1);
		confirm(dialog);
		assertTrue(pref("autoNotifTime").getBoolean("autoNotifTime", false));
		// Pausing the list writes notification false into Alarm_Pref.
		c.pause();
		assertFalse(pref("Alarm_Pref").getBoolean("notification", true));
	}

	@Test
	public void aboutFeedbackQuitAndBackTwice() {
		start();
		assertTrue(shadowOf(list).clickMenuItem(R.id.action_about));
		assertEquals(ctx.getString(R.string.info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(shadowOf(list).clickMenuItem(R.id.action_feedback));
		// The first Back only shows a toast. Running exitTask by hand resets the pending state as
		// its timer would, so the next Back again counts as a first press, and two presses in a
		// row finish the activity.
		back();
		assertEquals(ctx.getString(R.string.twiceout), ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		list.exitTask.cancel();
		list.exitTask.run();
		back();
		assertFalse(list.isFinishing());
		back();
		assertTrue(list.isFinishing());
		list.timer.cancel();
		start();
		shadowOf(list).clickMenuItem(R.id.action_quit);
		assertTrue(list.isFinishing());
	}

	@Test
	public void adFromSixthStartFallsBackToOwnButtonAndRotates() {
		// With startTimess at 4, this start counts up to 5 and still shows no ad; later starts
		// leave the count at 5.
		pref("Alarm_Pref").edit().putInt("startTimess", 4).commit();
		start();
		assertEquals(0, ads().getChildCount());
		assertEquals(5, pref("Alarm_Pref").getInt("startTimess", 0));
		// Each later start shows two children while all three rows stay visible, the second child
		// opens adAddr, and destroy stores the type shown: 2, then 1.
		for (int type : new int[] { 2, 1 }) {
			ActivityController<AlarmList> c = start();
			assertEquals(2, ads().getChildCount());
			assertTrue(ads().getChildAt(0) instanceof cn.domob.android.ads.f);
			for (int i = 0; i < 3; i++)
				assertTrue(row(i).getGlobalVisibleRect(new Rect()));
			assertTrue(ads().getChildAt(1).getGlobalVisibleRect(new Rect()));
			ads().getChildAt(1).performClick();
			Intent view = shadowOf(list).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(AppConfig.adAddr, view.getDataString());
			c.pause().stop().destroy();
			assertEquals(type, pref("Alarm_Pref").getInt("lastShowADType", 0));
		}
		assertEquals(5, pref("Alarm_Pref").getInt("startTimess", 0));
		// The setting screen's own ad layout also leaves its hour row visible.
		AlarmSetting setting = Robolectric.buildActivity(AlarmSetting.class, new Intent().putExtra("AlarmNum", 1)).setup().get();
		idle();
		ViewGroup settingAds = setting.findViewById(R.id.adLayout2);
		assertTrue(setting.findViewById(R.id.HourView).getGlobalVisibleRect(new Rect()));
		assertTrue(settingAds.getChildAt(1).getGlobalVisibleRect(new Rect()));
	}

	private AlarmList list;
	private ActivityController<AlarmList> listController;

	private ActivityController<AlarmList> start() {
		ActivityController<AlarmList> c = listController = Robolectric.buildActivity(AlarmList.class).setup();
		list = c.get();
		idle();
		return c;
	}

	/**
	 * The order pause list, build setting, stop list, change, require finishing, pause setting,
	 * restart list, deliver the result, resume list and destroy setting follows a real round trip;
	 * the final idle runs the UI updates the result posts.
	 */
	private void edit(Consumer<AlarmSetting> change) {
		row(2).findViewById(R.id.ImageView1).performClick();
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AppConfig.alarmSettingRequestCode, started.requestCode);
		assertEquals(3, started.intent.getIntExtra("AlarmNum", 0));
		listController.pause();
		ActivityController<AlarmSetting> c = Robolectric.buildActivity(AlarmSetting.class, started.intent).setup();
		listController.stop();
		change.accept(c.get());
		assertTrue(c.get().isFinishing());
		c.pause();
		listController.restart();
		shadowOf(list).receiveResult(started.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
		listController.resume();
		c.stop().destroy();
		idle();
	}

	private void setTime(AlarmSetting s, int hour, int minute) {
		s.findViewById(R.id.HourView).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		confirm(picker);
	}

	/**
	 * Presses the positive button and then idles so the work it posts runs before the next
	 * assertion.
	 */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Writes alarm 2 at 07:05 named 起床 with a one-minute interval; the other keys keep their
	 * defaults.
	 */
	private void alarm2(boolean started) {
		pref("Alarm_Pref2").edit().putInt("currhour", 7).putInt("currmm", 5).putString("alarmNameTextStr", "起床")
				.putString("intervalModesStr", "每次间隔一分钟").putBoolean("isStarted", started).commit();
	}

	private void back() {
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private SharedPreferences pref(String name) {
		return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private View row(int i) {
		return ((ListView) list.findViewById(R.id.genAlarmListView)).getChildAt(i);
	}

	private String text(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	private ViewGroup ads() {
		return list.findViewById(R.id.adLayout);
	}

	private void assertColour(int i, boolean on) {
		int colour = ctx.getColor(on ? R.color.alarmmaintxtcolor_whenInOpen : R.color.alarmmaintxtcolor_whenInClose);
		assertEquals(colour, ((TextView) row(i).findViewById(R.id.AlarmText11)).getCurrentTextColor());
		assertEquals(colour, ((TextView) row(i).findViewById(R.id.AlarmText12)).getCurrentTextColor());
	}

	private static void assertIcon(View v, int drawable) {
		assertEquals(drawable, shadowOf(v.getBackground()).getCreatedFromResId());
	}

	/**
	 * Uses the same rounding as scheduleNotification: 2 h 4 min 30 s left gives 125 minutes,
	 * formatted as 0, 2, 5.
	 */
	private String left(long at, long now) {
		long m = (at - now + 59999) / 60000;
		return ctx.getString(R.string.alarm_time_left, m / 1440, m / 60 % 24, m % 60);
	}

	/**
	 * Reads the text line of the notification posted under NotificationHelper.NOTIFICATION_ID.
	 */
	private String notificationText() {
		Notification n = shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/**
	 * Runs the tasks queued on the main looper, such as posted list refreshes.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
