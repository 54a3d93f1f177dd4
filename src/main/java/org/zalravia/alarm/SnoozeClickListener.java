package org.zalravia.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Snooze: stops the ringing, schedules the same alarm to ring once more after the interval, and
 * closes the alert.
 */
class SnoozeClickListener implements View.OnClickListener {
	final AlarmAlert alert;

	SnoozeClickListener(AlarmAlert alert) {
		this.alert = alert;
	}

	public void onClick(final View v) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// A zero interval falls back to a 60-second delay.
		int delaySeconds = (int) (alert.intervalToMillis(alert.intervalMode) / 1000);
		if (delaySeconds == 0)
			delaySeconds = 60;

		// Alarm 1 uses the bare preference name; other alarms append their id, so alarm 3 uses
		// "Alarm_Pref3".
		final SharedPreferences settings = alert.alarmId == AlarmList.ALARM_ID_MAIN ? alert
				.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE) : alert
				.getSharedPreferences("Alarm_Pref" + String.valueOf(alert.alarmId),
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		// Marks this alarm as started in its preferences before rescheduling.
		editor.putBoolean("isStarted", true);
		editor.commit();

		calendar.add(Calendar.SECOND, delaySeconds);

		final Intent intent = new Intent(alert, CallAlarm.class);
		final Bundle extra = new Bundle();
		extra.putString("alarmmodeSpinnerStr", alert.alarmMode);
		// Every setting is copied from the alert, its day mode and time too: the snoozed ring
		// leaves a repeating alarm on and re-arms it at its own time, and a once-alarm still
		// turns itself off.
		extra.putString("daysmodeSpinnerStr", alert.daysMode);
		extra.putInt("hour", alert.getIntent().getIntExtra("hour", 0));
		extra.putInt("mm", alert.getIntent().getIntExtra("mm", 0));
		extra.putString("whosvoiceSpinnerStr", alert.whoVoice);
		extra.putString("intervalModesStr", alert.intervalMode);
		extra.putString(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
				alert.ringtoneUri);
		extra.putString("alarmNameTextStr", alert.alarmName);
		extra.putBooleanArray("daysmodeSpinnerArray", alert.alarmDays);
		extra.putFloat("vol", alert.volume);
		extra.putInt("musicId", alert.musicId);
		extra.putInt("id", alert.alarmId);
		intent.putExtras(extra);

		// Each alarm's snooze has its own request code, apart from the alarm's own (its id), so
		// FLAG_CANCEL_CURRENT replaces only this alarm's earlier snooze.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(
				alert, -alert.alarmId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		final AlarmManager alarmManager = (AlarmManager) alert
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), pendingIntent);

		String str;
		// Delays of 60 s or more are shown in whole minutes (90 s shows 1); shorter delays are
		// shown in seconds.
		if (delaySeconds >= 60) {
			str = alert.getString(R.string.DelayTime1)
					+ String.valueOf(delaySeconds / 60)
					+ alert.getString(R.string.DelayTime2);
		} else {
			str = alert.getString(R.string.DelayTime1)
					+ String.valueOf(delaySeconds)
					+ alert.getString(R.string.DelayTime3);
		}

		// Playback stops before the screen finishes.
		if (alert.ringer != null)
			alert.ringer.stop();
		if (alert.mediaPlayer != null)
			alert.mediaPlayer.release();
		alert.keyguardDisabled = false;
		final Toast toast = Toast.makeText(alert, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The toast's default view is cast to LinearLayout so the icon can be placed in front of
		// the text.
		final LinearLayout layout = (LinearLayout) toast.getView();
		final ImageView intentImage = new ImageView(
				alert.getApplicationContext());
		intentImage.setImageResource(R.drawable.icon);
		layout.addView(intentImage, 0);
		toast.show();
		alert.finish();
	}
}
