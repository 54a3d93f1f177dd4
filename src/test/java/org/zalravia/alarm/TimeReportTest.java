/*
 * Robolectric tests of the half-hour time report: the 48-slot dialog in AlarmList,
 * TimeReportScheduler arming OnTimeReport, the receiver re-arming and ringing or vibrating, the
 * volume dialog, boot re-arming and the next-alarm notification. Slot n covers the half hour
 * starting at n*30 minutes past midnight; halfHoursAhead and slot convert between times and these
 * indexes. armed finds a scheduled alarm by receiver class and request code. setUp clears the
 * static slot selection and records every MediaPlayer created so tests can count players.
 */
package org.zalravia.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.SeekBar;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.zalravia.config.AppConfig;
import org.zalravia.util.TimeReportScheduler;

@RunWith(RobolectricTestRunner.class)
public class TimeReportTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<MediaPlayer> players = new ArrayList<>();
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		// A static, so it is replaced here to keep one test's selected slots from leaking into the
		// next.
		AppConfig.onTimeSelectedItems = new boolean[48];
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Every player created in a test is added, so its size counts players created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private SharedPreferences pref(String name) {
		return context.getSharedPreferences(name, 0);
	}

	private AlertDialog openHalfHourDialog(AlarmList list) {
		list.findViewById(R.id.ontime_report_iv).performClick();
		return latest();
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null when no alarm matches, which the tests use to confirm cancellation.
	 */
	private ScheduledAlarm armed(Class<?> receiver, int requestCode) {
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (saved(a).getComponent().getClassName().equals(receiver.getName())
					&& shadowOf(a.operation).getRequestCode() == requestCode) {
				return a;
			}
		}
		return null;
	}

	private static Intent saved(ScheduledAlarm a) {
		return shadowOf(a.operation).getSavedIntent();
	}

	/**
	 * Floors now to the half hour, then adds n half hours. At 14:47 with n=2: 14:30 plus 60
	 * minutes gives 15:30.
	 */
	private static long halfHoursAhead(int n) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) < 30 ? 0 : 30);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, 30 * n);
		return c.getTimeInMillis();
	}

	/**
	 * Hour times two plus one for the second half hour: 15:30 gives 31, 0:00 gives 0 and 23:45
	 * gives 47.
	 */
	private static int slot(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.HOUR_OF_DAY) * 2 + c.get(Calendar.MINUTE) / 30;
	}

	private Notification notification() {
		// The shadow's notification with id 1, which these tests read for the next-alarm text.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
	}

	@Test
	public void halfHourDialogOpensAndClosesTheReport() {
		AlarmList list = Robolectric.buildActivity(AlarmList.class).setup().get();
		int early = slot(halfHoursAhead(2));
		long expected = halfHoursAhead(4);
		AlertDialog dialog = openHalfHourDialog(list);
		// Ticks the earlier slot, then the later one, then unticks the earlier one. Only the later
		// slot stays, so the report must be armed for it and not for the nearer time.
		shadowOf(dialog).clickOnItem(early);
		shadowOf(dialog).clickOnItem(slot(expected));
		shadowOf(dialog).clickOnItem(early);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// The report is armed through OnTimeReport under request code 0.
		ScheduledAlarm report = armed(OnTimeReport.class, 0);
		assertEquals(expected, report.triggerAtTime);
		assertTrue(saved(report).getBooleanExtra("isOnTimeReport", false));
		boolean[] items = saved(report).getBooleanArrayExtra("intTimeSelectedItems");
		assertTrue(items[slot(expected)]);
		assertFalse(items[early]);
		assertTrue(pref("Alarm_Pref").getBoolean("onTimeReport", false));
		// The stored selection string must parse back to exactly the slots sent with the alarm.
		assertArrayEquals(items, TimeReportScheduler.getInstance()
				.parseTimeSelection(pref("Alarm_Pref").getString("intTimeSelectedItems", "")));
		assertEquals(R.drawable.ontime_report_on,
				shadowOf(list.ontimeReportView.getBackground()).getCreatedFromResId());
		assertEquals(list.getString(R.string.str_ontimereport_open), ShadowToast.getTextOfLatestToast());

		// The neutral button turns the report off: alarm cancelled, flag cleared and icon and
		// toast switched.
		openHalfHourDialog(list).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertNull(armed(OnTimeReport.class, 0));
		assertFalse(pref("Alarm_Pref").getBoolean("onTimeReport", true));
		assertEquals(R.drawable.ontime_report_off,
				shadowOf(list.ontimeReportView.getBackground()).getCreatedFromResId());
		assertEquals(list.getString(R.string.str_ontimereport_close), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firedReportRearmsAndRingsOrVibrates() {
		boolean[] items = new boolean[48];
		items[slot(halfHoursAhead(1))] = true;
		items[slot(halfHoursAhead(3))] = true;
		// The real scheduler builds the intent the receiver will get. It is then cancelled so only
		// the receiver's own re-arming is seen.
		TimeReportScheduler.getInstance().schedule(context, items);
		Intent fired = saved(armed(OnTimeReport.class, 0));
		TimeReportScheduler.getInstance().cancel(context);
		// With speech off the receiver plays the picked ring through a MediaPlayer.
		pref("Alarm_Pref").edit().putBoolean("onTimeReportBySpeech", false).commit();

		new OnTimeReport().onReceive(context, fired);
		ScheduledAlarm next = armed(OnTimeReport.class, 0);
		assertTrue(next.triggerAtTime > System.currentTimeMillis());
		// The re-armed time must fall on one of the two chosen slots.
		assertTrue(items[slot(next.triggerAtTime)]);
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		assertEquals(DataSource.toDataSource(fired.getStringExtra("android.intent.extra.ringtone.PICKED_URI")),
				shadowOf(players.get(0)).getDataSource());

		// At volume 0 the receiver vibrates and creates no second player.
		pref("Alarm_Pref").edit().putFloat("onTimeReportVol", 0).commit();
		new OnTimeReport().onReceive(context, fired);
		assertEquals(1, players.size());
		assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void volumeDialogMutesConfirmsAndCancels() {
		// A stored volume of 0.5 shows as progress 50. Speech on shows the check box unchecked, so
		// checking it means ringing instead of speech.
		pref("Alarm_Pref").edit().putFloat("onTimeReportVol", 0.5f).putBoolean("onTimeReportBySpeech", true).commit();
		AlarmList list = Robolectric.buildActivity(AlarmList.class).setup().get();
		// The negative button of the slot dialog opens the volume dialog.
		openHalfHourDialog(list).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog volume = latest();
		SeekBar seek = volume.findViewById(R.id.seekBarOnTimeReportVolSetting);
		CheckBox check = volume.findViewById(R.id.ontime_report_check_box);
		assertEquals(50, seek.getProgress());
		assertFalse(check.isChecked());
		// The mute icon drops the bar to 0 before confirming.
		volume.findViewById(R.id.onTimeReportVolSettingMuteIV).performClick();
		assertEquals(0, seek.getProgress());
		check.setChecked(true);
		// Confirming stores volume 0 and speech off, then reopens the 48-slot list.
		volume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0f, pref("Alarm_Pref").getFloat("onTimeReportVol", -1), 0);
		assertFalse(pref("Alarm_Pref").getBoolean("onTimeReportBySpeech", true));
		AlertDialog back = latest();
		assertEquals(48, back.getListView().getCount());

		// Opens the volume dialog again, changes both controls and cancels. The stored values must
		// stay as confirmed, and the slot list comes back.
		back.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		list.volumeSeekBar.setProgress(80);
		list.reportByRingCheckBox.setChecked(false);
		latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0f, pref("Alarm_Pref").getFloat("onTimeReportVol", -1), 0);
		assertFalse(pref("Alarm_Pref").getBoolean("onTimeReportBySpeech", true));
		assertEquals(48, latest().getListView().getCount());
	}

	@Test
	public void nextHalfHourWrapsPastMidnightAndEmptyTakesTheReportAway() {
		TimeReportScheduler scheduler = TimeReportScheduler.getInstance();
		boolean[] items = new boolean[48];
		items[0] = true;
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DATE, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		assertEquals(midnight.getTimeInMillis(), scheduler.schedule(context, items));
		assertEquals(midnight.getTimeInMillis(), armed(OnTimeReport.class, 0).triggerAtTime);
		// An empty selection returns 0 and leaves no alarm armed.
		assertEquals(0, scheduler.schedule(context, new boolean[48]));
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		items[17] = items[47] = true;
		// Round trip through the string form with the first, a middle and the last slot set.
		assertArrayEquals(items, scheduler.parseTimeSelection(scheduler.toSelectedItemsString(items)));
	}

	@Test
	public void bootRearmsStartedAlarmsAndTheReport() {
		// Alarm 1 is started at 7:30, and the report is on with only slot 0 ticked ("1" followed
		// by 47 zeros).
		pref("Alarm_Pref").edit().putBoolean("isStarted", true).putInt("currhour", 7).putInt("currmm", 30)
				.putString("alarmNameTextStr", "起床").putBoolean("onTimeReport", true)
				.putString("intTimeSelectedItems", "1" + "0".repeat(47)).commit();
		// Alarm 2 is scheduled but not started, so boot must not re-arm it.
		pref("Alarm_Pref2").edit().putBoolean("isStarted", false).commit();
		AlarmList.scheduleAlarm("", "每天", "", "", "", new boolean[7], 2, 8, 0, 0, "二", 1f, context, "");

		// The receiver only starts AlarmBootStartActivaty; building that activity does the
		// re-arming and then finishes it.
		new AlarmBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmBootStartActivaty.class.getName(), start.getComponent().getClassName());
		AlarmBootStartActivaty boot = Robolectric.buildActivity(AlarmBootStartActivaty.class, start).setup().get();

		assertEquals(armed(CallAlarm.class, 1).triggerAtTime, pref("Alarm_Pref").getLong("thisalarmTimeInmile", 0));
		assertNull(armed(CallAlarm.class, 2));
		assertEquals(0, slot(armed(OnTimeReport.class, 0).triggerAtTime));
		assertTrue(notification().extras.getString(Notification.EXTRA_TEXT).endsWith("起床"));
		assertTrue(boot.isFinishing());
	}

	// Started or not, ringing daily in minutesAhead minutes; the stored trigger time is long past.
	private void saved(String pref, boolean started, int minutesAhead, String name) {
		// The stored "thisalarmTimeInmile" of 1 is long past, so the next ring has to be worked
		// out from the stored hour and minute.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutesAhead);
		pref(pref).edit().putBoolean("isStarted", started).putInt("currhour", at.get(Calendar.HOUR_OF_DAY))
				.putInt("currmm", at.get(Calendar.MINUTE)).putLong("thisalarmTimeInmile", 1).putString("alarmNameTextStr", name).commit();
	}

	@Test
	public void notificationNamesTheNextRingOrNone() {
		// 乙 is the soonest but not started, so the earliest started alarm, 甲 at 60 minutes, must
		// be named.
		saved("Alarm_Pref", true, 60, "甲");
		saved("Alarm_Pref2", false, 10, "乙");
		saved("Alarm_Pref3", true, 120, "丙");
		Robolectric.buildActivity(AlarmList.class).setup();
		String text = notification().extras.getString(Notification.EXTRA_TEXT);
		assertTrue(text, text.startsWith("下次响铃：") && text.endsWith(" 甲"));
		// Tapping the notification must open AlarmList.
		PendingIntent open = notification().contentIntent;
		assertTrue(shadowOf(open).isActivityIntent());
		assertEquals(AlarmList.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());

		// With every alarm off, the notification shows the no-alarm text after
		// AlarmBootStartActivaty runs.
		for (String name : new String[] { "Alarm_Pref", "Alarm_Pref2", "Alarm_Pref3" }) {
			pref(name).edit().putBoolean("isStarted", false).commit();
		}
		Robolectric.buildActivity(AlarmBootStartActivaty.class).setup();
		assertEquals(context.getString(R.string.no_alarm_on),
				notification().extras.getString(Notification.EXTRA_TEXT));
	}
}
