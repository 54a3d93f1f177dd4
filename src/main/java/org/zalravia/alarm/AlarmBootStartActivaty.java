/*
 * Shows an empty layout while it re-arms every alarm from stored preferences. When time reports
 * are on and some times are stored, it parses and schedules them first. For each id from
 * ALARM_ID_MAIN to AppConfig.alarmCount, it loads that alarm's file into an AlarmData. A stopped
 * alarm has its broadcast cancelled, and a started one is scheduled through
 * AlarmList.scheduleAlarm with its next trigger time saved. It then shows the notification and
 * finishes, or finishes at once if notifications are off.
 */
package org.zalravia.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import org.zalravia.common.AlarmData;
import org.zalravia.config.AppConfig;
import org.zalravia.util.NotificationHelper;
import org.zalravia.util.TimeReportScheduler;

public class AlarmBootStartActivaty extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout emptyLayout = new LinearLayout(this);
		emptyLayout.setBackgroundDrawable(null);
		this.setContentView(emptyLayout);

		final int count = AppConfig.alarmCount;
		SharedPreferences notifSettings;
		notifSettings = getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
		boolean isNotificationEnabled = notifSettings.getBoolean("notification", true);
		SharedPreferences settings;
		settings = getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
		boolean istimereport = settings.getBoolean("onTimeReport", false);
		if (istimereport) {
			// An empty selection means no report times, so nothing is scheduled.
			String selectedItems = getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE).
					getString("intTimeSelectedItems", "");
			if(!selectedItems.equals("")) {
				AppConfig.onTimeSelectedItems = TimeReportScheduler.getInstance().parseTimeSelection(selectedItems);
				TimeReportScheduler.getInstance().schedule(this, AppConfig.onTimeSelectedItems);
			}
		}
		// The upper bound is inclusive, so each id from ALARM_ID_MAIN to alarmCount gets one pass.
		for (int index = AlarmList.ALARM_ID_MAIN; index <= count; index++) {
			SharedPreferences settingsAlarm;
			if (index != AlarmList.ALARM_ID_MAIN) {
				settingsAlarm =
						getSharedPreferences("Alarm_Pref" + String.valueOf(index), Context.MODE_PRIVATE);
			} else {
				settingsAlarm = getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
			}
			this.loadAlarmSettings(settingsAlarm, new AlarmData(index));
		}

		if (isNotificationEnabled) {
			startNotifications();
		} else {
			finish();
		}
	}

	/**
	 * Defaults for absent keys: volume 0.9, empty mode strings, all seven days on ("1111111"), a
	 * name of defautDisplay plus the id, and the bundled def_music resource as ringtone. The
	 * stored hour and minute keys are currhour and currmm.
	 */
	private void loadAlarmSettings(SharedPreferences settings,
			final AlarmData alarm) {
		// defaults
		alarm.volume = 0.9F;
		// alarm settings
		alarm.volume =
				settings.getFloat("vol", 0.9F);
		alarm.alarmMode = "";
		alarm.alarmMode =
				settings.getString("alarmmodeSpinnerStr", "");
		alarm.daysMode = "";
		alarm.daysMode =
				settings.getString("daysmodeSpinnerStr", "");
		alarm.intervalMode = "";
		alarm.intervalMode =
				settings.getString("intervalModesStr", "");
		alarm.whosVoice = "\u8bed\u97f3\u62a5\u65f6";
		alarm.whosVoice =
				settings.getString("whosvoiceSpinnerStr", "\u8bed\u97f3\u62a5\u65f6");
		alarm.alarmName =
				settings.getString("alarmNameTextStr",
						getString(R.string.defautDisplay) + String.valueOf(alarm.id));
		alarm.musicId = 0;
		alarm.musicId = settings.getInt("musicId", alarm.musicId);
		alarm.hour = settings.getInt("currhour", 0);
		alarm.minute = settings.getInt("currmm", 0);
		alarm.ringtoneUri =
				Uri.parse(settings.getString(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
						"android.resource://org.zalravia.alarm/raw/def_music"));
		boolean isStarted = settings.getBoolean("isStarted", false);
		// Days are stored as a string and converted by AlarmSetting.stringToDays.
		alarm.days =
				AlarmSetting.stringToDays(settings.getString("daysmodeSpinnerArray", "1111111"));
		alarm.ringName =
				settings.getString("ChoiceRingNameStr", "");
		// schedule / cancel the alarm
		alarm.started = isStarted;
		scheduleAlarm(settings, alarm);
	}

	private void scheduleAlarm(SharedPreferences settings,
			final AlarmData alarm) {
		// Stopped alarms are cancelled so a trigger set earlier cannot still fire.
		if (!alarm.started) {
 			cancelAlarm(alarm.id);
		} else {

			saveAlarmTime(settings, alarm.alarmMode, alarm.daysMode,
					alarm.whosVoice, alarm.intervalMode, alarm.ringtoneUri.toString(),
					alarm.days, alarm.id, alarm.hour,
					alarm.minute, alarm.musicId, alarm.alarmName,
					alarm.volume, alarm.ringName);
		}
	}
    
    public void cancelAlarm(int alarmId) {
		// Matches the PendingIntent by request code alarmId and the CallAlarm component.
		// FLAG_CANCEL_CURRENT cancels any existing match and builds a new one, which AlarmManager
		// then cancels.
		PendingIntent sender =
				PendingIntent.getBroadcast(this, alarmId, new Intent(this,
						CallAlarm.class),
						PendingIntent.FLAG_CANCEL_CURRENT);
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(sender);

	}
	
    protected void saveAlarmTime(SharedPreferences settings,
			String alarmmode, String daysmode, String whosVoice,
			String intervalModesStr,String uri, boolean[] daysmodeSpinnerArray, int alarmId,
			int hour, int mm, int musicid,String alarmName,float volume,String ringName) {
		// Makes the same scheduling call as AlarmAlert, so both store the next trigger under
		// thisalarmTimeInmile.
		long triggerTime = AlarmList.scheduleAlarm(alarmmode, daysmode, whosVoice, 
			intervalModesStr, uri,daysmodeSpinnerArray,alarmId,hour, mm,
				musicid, alarmName,volume,this, ringName);
		settings.edit().putLong("thisalarmTimeInmile", triggerTime).commit();
	}
	
  
    private void startNotifications() {
	    final Context context = this.getBaseContext();
		// Posts the notification with the base context, then closes this empty activity.
		NotificationHelper.showNotification(context);
		this.finish();
	}
	
}
