/*
 * Commits the day ticks from tempDays when the day dialog is confirmed. If at least one day is
 * ticked, a copy becomes days, the mode becomes the manual-selection string, and the days label is
 * rebuilt from describeDays().
 */
package org.zalravia.alarm;

import android.content.DialogInterface;

class ManualDaysConfirmListener implements DialogInterface.OnClickListener {
	final AlarmSetting setting;

	ManualDaysConfirmListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		if (setting.tempDays == null || setting.tempDays.length == 0)
			return;

		boolean allDaysAreFalse = true;
		for (int i = 0; i < setting.tempDays.length; ++i) {
			if (setting.tempDays[i] == true) {
				allDaysAreFalse = false;
				break;
			}
		}
		// With no day ticked, the days, the mode and its label keep their old values.
		if (allDaysAreFalse == false) {
			// Cloning keeps later ticks in tempDays from changing the committed days.
			setting.days = setting.tempDays.clone();
			setting.daysMode = "手动选择";
			setting.daysText.setText(setting.describeDays().toCharArray(), 0,
					setting.describeDays().length());
		}
	}
}
