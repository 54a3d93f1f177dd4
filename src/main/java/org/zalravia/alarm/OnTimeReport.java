/*
 * Handles the timed time-report broadcast: reads the sound and selected times from the extras,
 * reads volume and speech settings from the "Alarm_Pref" file that alarm 1 also uses, schedules
 * the next report, then plays the sound or vibrates.
 */
package org.zalravia.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import org.zalravia.config.AppConfig;
import org.zalravia.util.TimeReportScheduler;

public class OnTimeReport extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("alarmApp", "OnTimeReportManager:onReceive");

		Bundle extras = intent.getExtras();
		String ringtoneUriString = extras.getString(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		boolean[] intTimeSelectedItems = extras.getBooleanArray("intTimeSelectedItems");

		// Only the default file is read, so these two settings are the same for all alarms.
		SharedPreferences settings = context.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
		float vol = settings.getFloat("onTimeReportVol", AppConfig.defaultOnTimeVolume);
		boolean isSpeech = settings.getBoolean("onTimeReportBySpeech", true);
		
		// The next report is scheduled before the try block, so it happens even if playing the
		// sound then throws.
		Log.e("alarmApp", "OnTimeReport onReceive onTimeReportTimeInMile:" + TimeReportScheduler.getInstance().schedule(context, intTimeSelectedItems));

		try {
			AlarmRinger ringer = new AlarmRinger();
			
			// A volume of exactly zero vibrates instead of playing: the pattern waits 0 ms,
			// vibrates 1500 ms, and the -1 repeat index plays it once.
			if(vol == 0){
				Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = { 0, 1500 }; // 停止 开启
				vib.vibrate(pattern, -1); // 不重复
			}else{
				ringer.play(context, ringtoneUriString, isSpeech, vol);
			}
			
		} catch (Exception e) {
			// Any exception from the ringer or vibrator is only printed, so onReceive still
			// returns normally.
			e.printStackTrace();
		}

	}

}
