/*
 * Receives the alarm broadcast and starts AlarmAlert with all of the broadcast's extras copied
 * across.
 */
package org.zalravia.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Announce alarm when alarm goes. 响应闹钟，启动闹钟
 */

public class CallAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("alarmApp", "CallAlarm.onReceive");
		System.out.println("CallAlarm.onReceive");
		Intent alarmActivity = new Intent(context, AlarmAlert.class);
		alarmActivity.putExtras(intent.getExtras());
		// A receiver's Context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
		// here; together with MULTIPLE_TASK, each alarm opens in a task of its own.
		alarmActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		alarmActivity.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(alarmActivity);
	}

}
