/*
 * Saves the half-hour selection as a 48-character string, parses it back into flags, and arms one
 * RTC_WAKEUP broadcast to OnTimeReport at the next selected slot. schedule and cancel build their
 * PendingIntent for the same component with request code 0, so cancel removes whatever schedule
 * armed.
 */
package org.zalravia.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import org.zalravia.alarm.OnTimeReport;

import java.util.Calendar;

/**
 * Arms the hourly time report (OnTimeReport) at the next selected half-hour. The selection has a
 * slot for each half-hour of the day: slot 0 is 00:00, slot 1 is 00:30, slot 47 is 23:30.
 */
public class TimeReportScheduler {
	private static final int SLOTS = 48;
	private static TimeReportScheduler instance;

	public static synchronized TimeReportScheduler getInstance() {
		if (instance == null) {
			instance = new TimeReportScheduler();
		}
		return instance;
	}

	/**
	 * "1" for each selected slot and "0" for the others, as saved in the preferences.
	 */
	public String toSelectedItemsString(boolean[] items) {
		StringBuilder builder = new StringBuilder();
		for (boolean item : items) {
			builder.append(item ? '1' : '0');
		}
		return builder.toString();
	}

	public boolean[] parseTimeSelection(String items) {
		boolean[] selected = new boolean[SLOTS];
		// Strings shorter than 48 leave the later slots off, characters past 48 are ignored, and
		// any character but '1' counts as off.
		for (int i = 0; i < SLOTS && i < items.length(); i++) {
			selected[i] = items.charAt(i) == '1';
		}
		return selected;
	}

	/**
	 * Arms the report at the first selected half-hour after now and returns that time. With no
	 * slot selected, the armed report is cancelled and 0 is returned.
	 */
	public long schedule(Context context, boolean[] items) {
		Calendar slot = Calendar.getInstance();
		// Now is floored to the half hour, and the loop adds 30 minutes before each test, so the
		// next slot is tried first and the 48th step reaches the current slot a day later. For
		// example, at 09:47 the start is 09:30 and 10:00 (index 20) is tried first; if only slot
		// 19 is selected, the report is armed for 09:30 tomorrow.
		slot.set(Calendar.MINUTE, slot.get(Calendar.MINUTE) < 30 ? 0 : 30);
		slot.set(Calendar.SECOND, 0);
		slot.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < SLOTS; i++) {
			slot.add(Calendar.MINUTE, 30);
			int index = slot.get(Calendar.HOUR_OF_DAY) * 2 + slot.get(Calendar.MINUTE) / 30;
			// index can reach 47, so items must hold at least 48 entries.
			if (items[index]) {
				long triggerTime = slot.getTimeInMillis();
				Intent intent = new Intent(context, OnTimeReport.class);
				intent.putExtra("isOnTimeReport", true);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
						"android.resource://org.zalravia.alarm/raw/def_music");
				// The whole selection travels with the broadcast.
				intent.putExtra("intTimeSelectedItems", items);
				alarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerTime,
						pendingIntent(context, intent));
				return triggerTime;
			}
		}
		cancel(context);
		return 0;
	}

	public void cancel(Context context) {
		alarmManager(context).cancel(pendingIntent(context, new Intent(context, OnTimeReport.class)));
	}

	private static PendingIntent pendingIntent(Context context, Intent intent) {
		// FLAG_CANCEL_CURRENT drops an earlier matching PendingIntent, so the extras of the newest
		// call are the ones delivered.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
