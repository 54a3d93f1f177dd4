/*
 * Clears AlarmList's two static back-press flags when the timer fires; only static state changes,
 * and alarmList is merely held.
 */
package org.zalravia.alarm;

import java.util.TimerTask;

/**
 * Runs two seconds after the first back press on the list: that press is forgotten, so a later
 * single press does not leave.
 */
class ExitTimerTask extends TimerTask {
	final AlarmList alarmList;

	ExitTimerTask(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	@Override
	public void run() {
		AlarmList.backPressedOnce = false;
		AlarmList.exitTaskScheduled = false;
	}
}
