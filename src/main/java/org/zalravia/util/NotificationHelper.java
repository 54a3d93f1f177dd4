/*
 * Builds the user-facing signs of the alarm state. showNotification scans every alarm's
 * preferences for the earliest future ring of a started alarm and posts it as one ongoing
 * notification. scheduleNotification turns the next ring of a time and day set into a toast of
 * days, hours and minutes. Both rely on AlarmList.computeNextAlarmTime, so the notification and
 * the toast agree on when an alarm rings. announceTime speaks a clock time from preloaded
 * SoundPool clips, using addNumber to turn each number into clip offsets before anything plays.
 */
package org.zalravia.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.widget.Toast;

import org.zalravia.alarm.AlarmList;
import org.zalravia.alarm.AlarmSetting;
import org.zalravia.alarm.R;
import org.zalravia.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The status-bar notification, the "rings in ..." toast and the spoken time.
 */
public class NotificationHelper {
	/**
	 * The id is fixed, so each call replaces the earlier notification instead of adding another;
	 * the tests read the notification back by this id.
	 */
	public static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "alarm_status";
	// The clip of 十; the clips of the digits 零 to 九 come before it.
	private static final int TEN = 10;

	/**
	 * Shows the ongoing notification naming the next ring among the started alarms, or saying
	 * that none is on. Touching it opens the list.
	 */
	public static void showNotification(Context context) {
		// Starting at Long.MAX_VALUE lets the first started future ring win; when no alarm
		// qualifies, nextName stays null and the "none on" text is shown.
		long nextTime = Long.MAX_VALUE;
		String nextName = null;
		// Ids run from the main id up to AppConfig.alarmCount inclusive, and only the main alarm's
		// preference file has no number suffix.
		for (int id = AlarmList.ALARM_ID_MAIN; id <= AppConfig.alarmCount; id++) {
			SharedPreferences preference = context.getSharedPreferences(
					id != AlarmList.ALARM_ID_MAIN ? "Alarm_Pref" + id : "Alarm_Pref",
					Context.MODE_PRIVATE);
			// The next ring from the saved time and days, as the toast finds it.
			long time = AlarmList.computeNextAlarmTime(preference.getInt("currhour", 0),
					preference.getInt("currmm", 0), preference.getString("daysmodeSpinnerStr", "每天"),
					AlarmSetting.stringToDays(preference.getString("daysmodeSpinnerArray", "1111111")));
			// The strict comparison keeps the lower id when two alarms ring at the same moment,
			// and rings at or before now are skipped.
			if (preference.getBoolean("isStarted", false) && time > System.currentTimeMillis()
					&& time < nextTime) {
				nextTime = time;
				nextName = preference.getString("alarmNameTextStr",
						context.getString(R.string.defautDisplay) + id);
			}
		}
		String text = nextName == null ? context.getString(R.string.no_alarm_on)
				: context.getString(R.string.next_alarm)
						+ new SimpleDateFormat("MM-dd HH:mm").format(new Date(nextTime)) + " "
						+ nextName;

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist only from API 26, so older systems get a builder without a
		// channel; the channel uses low importance.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		PendingIntent openList = PendingIntent.getActivity(context, 0,
				new Intent(context, AlarmList.class), 0);
		// setOngoing keeps the notification from being swiped away, and touching it opens
		// AlarmList.
		builder.setSmallIcon(R.drawable.icon).setContentTitle(context.getString(R.string.app_name))
				.setContentText(text).setOngoing(true).setContentIntent(openList);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * A toast that says how long until an alarm at this time and with these days rings.
	 */
	public static void scheduleNotification(Context context, int hour, int minute,
			String daysMode, boolean[] days) {
		// Adding 59999 before the division rounds any part of a minute up: 124 min 1 s left gives
		// 125, shown as 0 days, 2 hours, 5 minutes; exactly 1500 minutes gives 1 day, 1 hour, 0
		// minutes.
		long minutes = (AlarmList.computeNextAlarmTime(hour, minute, daysMode, days)
				- System.currentTimeMillis() + 59999) / 60000;
		Toast.makeText(context, context.getString(R.string.alarm_time_left, minutes / 1440,
				minutes / 60 % 24, minutes % 60), Toast.LENGTH_LONG).show();
	}

	/**
	 * Says nowHour:nowMinute from the loaded clips: musicId is the sound of 零, and the digits up
	 * to 十 follow it; hourSetting and minuteSetting are the sounds of 点 and 分. durations holds
	 * each clip's length by its offset from musicId, and each clip is waited out before the next.
	 * The time the ring began (startHour, startMinute) is not spoken.
	 */
	public static void announceTime(Thread thread, SoundPool soundPool, float volume,
			int musicId, int[] durations, int nowHour, int hourSetting, int nowMinute,
			int startHour, int minuteSetting, int startMinute) throws InterruptedException {
		// Holds offsets from musicId, which also index durations; for 7:05 the list is 7, the 点
		// offset, 0, 5, the 分 offset.
		List<Integer> clips = new ArrayList<Integer>();
		addNumber(clips, nowHour);
		clips.add(hourSetting - musicId);
		// At minute 0 only the hour and 点 are spoken.
		if (nowMinute > 0) {
			// Minutes 1 to 9 get a leading 零 clip, so 7:05 is said with 零 before 五.
			if (nowMinute < TEN) {
				clips.add(0);
			}
			addNumber(clips, nowMinute);
			clips.add(minuteSetting - musicId);
		}
		for (int clip : clips) {
			// The interrupt is checked before each clip so speech stops between clips; if the
			// interrupt comes during a wait, Thread.sleep throws InterruptedException to the
			// caller instead.
			if (thread.isInterrupted()) {
				return;
			}
			soundPool.play(musicId + clip, volume, volume, 1, 0, 1.0f);
			Thread.sleep(durations[clip]);
		}
	}

	// 0 to 10 is one clip; 11 to 19 is 十 and the unit; 20 to 59 is the tens, 十, and the unit.
	private static void addNumber(List<Integer> clips, int number) {
		// 10 goes to the else branch as the single 十 clip; 15 gives 十 then 5; 20 gives 2 then 十
		// with no unit; 0 gives clip 0.
		if (number > TEN) {
			if (number >= 20) {
				clips.add(number / TEN);
			}
			clips.add(TEN);
			if (number % TEN != 0) {
				clips.add(number % TEN);
			}
		} else {
			clips.add(number);
		}
	}
}
