/*
 * Records each tick at its index in alarmList.settingChecked; nothing is applied here, as
 * SettingConfirmListener reads the array when the dialog is confirmed.
 */
package org.zalravia.alarm;

import android.content.DialogInterface;

/**
 * Keeps the settings dialog's ticks in settingChecked until the dialog is confirmed.
 */
class SettingMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	final AlarmList alarmList;

	SettingMultiChoiceListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		alarmList.settingChecked[which] = isChecked;
	}
}
