/*
 * Applies the settings dialog's ticks when it is confirmed. It copies the notification tick to
 * alarmList.notification and shows the notification or cancels it by NOTIFICATION_ID. It then
 * writes the time-with-ring tick to the private "autoNotifTime" preferences under a key of the
 * same name.
 */
package org.zalravia.alarm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import org.zalravia.util.NotificationHelper;

/**
 * Applies the settings dialog: index 0 is the notification switch, index 1 announcing the time
 * with the ring.
 */
class SettingConfirmListener implements DialogInterface.OnClickListener {

	final AlarmList alarmList;

	SettingConfirmListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The notification switch itself is saved in AlarmList.onPause.
		alarmList.notification = alarmList.settingChecked[0];
		if (alarmList.notification) {
			alarmList.showNotification();
		} else {
			NotificationManager manager = (NotificationManager) alarmList
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(NotificationHelper.NOTIFICATION_ID);
		}
		// commit writes synchronously before returning. With settingChecked {true, false}, the
		// notification is shown and false is stored.
		alarmList.getSharedPreferences("autoNotifTime", Context.MODE_PRIVATE).edit()
				.putBoolean("autoNotifTime", alarmList.settingChecked[1]).commit();
	}
}
