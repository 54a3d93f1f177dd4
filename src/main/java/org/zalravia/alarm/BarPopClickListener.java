/*
 * Keeps the list activity and asks it to open its options menu on every click; the clicked view
 * itself is never read.
 */
package org.zalravia.alarm;

import android.view.View;

/**
 * The title bar's pop button opens the menu that the menu key opens.
 */
class BarPopClickListener implements View.OnClickListener {

	final AlarmList alarmList;

	BarPopClickListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	public void onClick(View v) {
		alarmList.openOptionsMenu();
	}
}
