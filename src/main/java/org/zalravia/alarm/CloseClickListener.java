/*
 * Handles the close button: marks the alarm as not started, returns its number to the calling
 * activity with the settings result code, shows a toast and finishes the setting screen.
 */
package org.zalravia.alarm;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.zalravia.config.AppConfig;

class CloseClickListener implements View.OnClickListener {
	final AlarmSetting setting;

	CloseClickListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onClick(final View view) {
		setting.isStarted = false;
		final Intent mIntent = new Intent();
		mIntent.putExtra(AppConfig.ALARM_NUM_KEY, setting.alarmNum);
		setting.setResult(AppConfig.settingResultCode, mIntent);
		Toast.makeText(setting, R.string.str_alarm_close, Toast.LENGTH_SHORT)
				.show();
		setting.finish();
	}
}
