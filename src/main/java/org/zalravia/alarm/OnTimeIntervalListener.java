/*
 * Writes each tick straight into alarmList.onTimeSelectedItems at the clicked index, so the array
 * needs an entry for every item the dialog lists.
 */
package org.zalravia.alarm;

import android.content.DialogInterface;

/**
 * Each tick in the half-hour dialog goes into onTimeSelectedItems, the selection that
 * OnTimeReportOnListener saves and schedules.
 */
class OnTimeIntervalListener implements DialogInterface.OnMultiChoiceClickListener {

	final AlarmList alarmList;

	OnTimeIntervalListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		alarmList.onTimeSelectedItems[which] = isChecked;
	}
}
