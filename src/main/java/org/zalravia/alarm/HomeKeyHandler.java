/*
 * Created without a looper, so it binds to the looper of the thread that builds it. Any message,
 * whatever its what, calls onHomeKeyPressed.
 */
package org.zalravia.alarm;

import android.os.Handler;
import android.os.Message;

/**
 * Receives HomeKeyWatcher's message on the alert's thread and ends the alarm there.
 */
class HomeKeyHandler extends Handler {
	final AlarmAlert alert;

	HomeKeyHandler(AlarmAlert alert) {
		this.alert = alert;
	}

	@Override
	public void handleMessage(Message msg) {
		alert.onHomeKeyPressed();
	}
}
