/*
 * Opens a single-choice dialog of four alarm names with the stored one checked, passing the pick
 * to AlarmNameChoiceListener; the negative button only closes the dialog.
 */
package org.zalravia.alarm;

import android.app.AlertDialog;
import android.view.View;

import org.zalravia.config.AppConfig;

class AlarmNameDialogListener implements View.OnClickListener {
	final AlarmSetting setting;

	AlarmNameDialogListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onClick(final View view) {
		// A name typed by hand matches none of the four strings, so index 0 is checked.
		final int i = setting.alarmName.equals("常用叫醒") ? 0 : (setting.alarmName
				.equals("特殊叫醒") ? 1
				: (setting.alarmName.equals("开会提醒") ? 2 : (setting.alarmName
						.equals("手动输入") ? 3 : 0)));
		new AlertDialog.Builder(setting)
				.setTitle(setting.getString(R.string.SelectAlarmNameMode))
				.setSingleChoiceItems(
						new String[] { "常用叫醒", "特殊叫醒", "开会提醒", "手动输入" }, i,
						new AlarmNameChoiceListener(this))
				.setNegativeButton(AppConfig.negativeText, null).show();
	}
}
