/*
 * Clears AlarmAlert's two static back-press flags when a timer runs it; only that static state
 * changes, and alert is merely held.
 */
package org.zalravia.alarm;

import java.util.TimerTask;

/**
 * Runs two seconds after the first back press on the alert: that press is forgotten.
 */
class BackPressResetTask extends TimerTask {
	final AlarmAlert alert;

	BackPressResetTask(AlarmAlert alert) {
		this.alert = alert;
	}

	@Override
	public void run() {
		AlarmAlert.backPressed = false;
		AlarmAlert.backScheduled = false;
	}
}
