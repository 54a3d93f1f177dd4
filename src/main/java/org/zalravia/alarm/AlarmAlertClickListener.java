/*
 * Forwards any click on the view it is attached to into a call to AlarmAlert.finishAlarm().
 */
package org.zalravia.alarm;

import android.view.View;

class AlarmAlertClickListener implements View.OnClickListener {

	final AlarmAlert alarmAlert;

	AlarmAlertClickListener(AlarmAlert alarmAlert) {
		this.alarmAlert = alarmAlert;
	}

	@Override
	public void onClick(View v) {
		alarmAlert.finishAlarm();
	}

}
