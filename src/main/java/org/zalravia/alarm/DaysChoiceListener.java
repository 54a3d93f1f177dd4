/*
 * Mirrors each tick in the day list into tempDays by item index; ManualDaysConfirmListener copies
 * that array into days on confirm.
 */
package org.zalravia.alarm;

import android.content.DialogInterface;

class DaysChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final AlarmSetting setting;

	DaysChoiceListener(AlarmSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked)
			setting.tempDays[which] = true;
		else
			setting.tempDays[which] = false;
	}
}
