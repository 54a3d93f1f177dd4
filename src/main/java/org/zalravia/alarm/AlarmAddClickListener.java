package org.zalravia.alarm;

import android.view.View;

import org.zalravia.config.AppConfig;

/**
 * Opens the alarm setting activity for the clicked alarm.
 */
class AlarmAddClickListener implements View.OnClickListener {
	
	final AlarmList.AlarmAdapter adapter;

    AlarmAddClickListener(AlarmList.AlarmAdapter adapter) {
    	this.adapter = adapter;
    }

    public void onClick(View v) {
		// The setting activity opens only when the version name contains "zalravia"; otherwise the
		// click is ignored.
		String actualVersionName = AppConfig.versionName;
		if(actualVersionName.contains("zalravia")) {
			// The view's tag must be a ViewHolder, or the cast throws ClassCastException.
			Integer alarmNumToChange = ((AlarmList.AlarmAdapter.ViewHolder) v.getTag()).alarmId;
			adapter.alarmList.settingIntent.putExtra(AppConfig.ALARM_NUM_KEY, alarmNumToChange);
			adapter.alarmList.startActivityForResult(adapter.alarmList.settingIntent, AppConfig.alarmSettingRequestCode);
		} else {
			return;
		}
    }

}
