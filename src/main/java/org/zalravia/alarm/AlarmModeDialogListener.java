/*
 * Opens a single-choice dialog of the four alarm modes with the current mode checked;
 * AlarmModeChoiceListener handles the pick and reaches the AlarmSetting through this listener's
 * field.
 */
package org.zalravia.alarm;

import android.app.AlertDialog;
import android.view.View;

class AlarmModeDialogListener implements View.OnClickListener {
	final AlarmSetting setting;

	AlarmModeDialogListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onClick(final View view) {
		// Any stored string other than the first three items checks index 3.
		final int i = setting.alarmMode.equals("仅响铃一次") ? 0 : (setting.alarmMode
				.equals("响铃三次") ? 1
				: (setting.alarmMode.equals("响铃五次") ? 2 : 3));
		new AlertDialog.Builder(setting)
				.setTitle(setting.getString(R.string.SelectAlarmMode))
				.setSingleChoiceItems(
						new String[] { "仅响铃一次", "响铃三次", "响铃五次", "响铃N次" }, i,
						new AlarmModeChoiceListener(this))
				.setNegativeButton(
						setting.getResources().getString(
								R.string.str_disable), null)
				.show();
	}
}
