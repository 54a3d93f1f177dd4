/*
 * The click body is empty: the dialog's own button handling does the closing, and neither item nor
 * alarmList is read.
 */
package org.zalravia.alarm;

import android.content.DialogInterface;

/**
 * The missed-alarm dialog's button: the dialog closes, and nothing else changes.
 */
class MissAlarmOkListener implements DialogInterface.OnClickListener {

	final AlarmList alarmList;

	MissAlarmOkListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	public void onClick(DialogInterface dialog, int item) {
	}
}
