/*
 * Calls showOnTimeDialog on the held list activity at every click, passing that same activity; the
 * view is not used.
 */
package org.zalravia.alarm;

import android.view.View;

/**
 * The title bar's time-report icon opens the half-hour dialog.
 */
class OnTimeReportClickListener implements View.OnClickListener {

	final AlarmList alarmList;

	OnTimeReportClickListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	public void onClick(View v) {
		alarmList.showOnTimeDialog(alarmList);
	}
}
