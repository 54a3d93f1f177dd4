/*
 * Starts AlarmBootStartActivaty when the system's boot-completed broadcast arrives; any other
 * action reaching this receiver is ignored.
 */
package org.zalravia.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After the device starts, opens AlarmBootStartActivaty, which arms the alarms again.
 */
public class AlarmBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Intent start = new Intent(context, AlarmBootStartActivaty.class);
			// The receiver's context is not an activity, so the start needs its own task.
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
	}
}
