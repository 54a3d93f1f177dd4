/*
 * Stores the picked repeat interval on the AlarmSetting and rewrites the alarm-mode label; the
 * label joins mode and interval, unless the mode is the index-0 one, which is shown alone.
 */
package org.zalravia.alarm;

import android.content.DialogInterface;

class IntervalModeListener implements DialogInterface.OnClickListener {
	final AlarmSetting setting;

	IntervalModeListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// Indexes 0 to 8 each map to their own string; any other index gets the same string as
		// index 2.
		if (which == 0)
			setting.intervalMode = "无间隔(连续响铃)";
		else if (which == 1)
			setting.intervalMode = "每次间隔三十秒钟";
		else if (which == 2)
			setting.intervalMode = "每次间隔一分钟";
		else if (which == 3)
			setting.intervalMode = "每次间隔三分钟";
		else if (which == 4)
			setting.intervalMode = "每次间隔五分钟";
		else if (which == 5)
			setting.intervalMode = "每次间隔十分钟";
		else if (which == 6)
			setting.intervalMode = "每次间隔十五分钟";
		else if (which == 7)
			setting.intervalMode = "每次间隔二十分钟";
		else if (which == 8)
			setting.intervalMode = "每次间隔三十分钟";
		else
			setting.intervalMode = "每次间隔一分钟";

		if (setting.alarmMode.equals("仅响铃一次"))
			setting.alarmModeText.setText(setting.alarmMode.toCharArray(), 0,
					setting.alarmMode.length());
		else {
			// For example, mode index 1 with interval index 2 shows the two strings joined with no
			// separator.
			final String text = setting.alarmMode + setting.intervalMode;
			setting.alarmModeText.setText(text.toCharArray(), 0, text.length());
		}

		dialog.dismiss();
	}
}
