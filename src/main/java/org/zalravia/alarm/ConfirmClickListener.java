/*
 * Handles the confirm button. When AppConfig.APP_IDENTIFIER contains the checked substring, it
 * marks the alarm started, returns its number to the caller, finishes the screen and schedules a
 * notification for the chosen time and days; otherwise it only clears isStarted.
 */
package org.zalravia.alarm;

import android.content.Intent;
import android.view.View;

import org.zalravia.config.AppConfig;
import org.zalravia.util.NotificationHelper;

class ConfirmClickListener implements View.OnClickListener {
	final AlarmSetting setting;

	ConfirmClickListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onClick(final View view) {
		if (!AppConfig.APP_IDENTIFIER.contains("odroid")) {
			setting.isStarted = false;
			return;
		}
		setting.isStarted = true;
		final Intent mIntent = new Intent();
		mIntent.putExtra(AppConfig.ALARM_NUM_KEY, setting.alarmNum);
		setting.setResult(AppConfig.settingResultCode, mIntent);
		setting.finish();
		NotificationHelper.scheduleNotification(setting, setting.hour, setting.minute,
				setting.daysMode, setting.days);
	}
}
