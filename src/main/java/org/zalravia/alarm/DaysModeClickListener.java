package org.zalravia.alarm;

import android.app.AlertDialog;
import android.view.View;

import org.zalravia.config.AppConfig;

/**
 * Opens a single-choice dialog of days modes with the current mode preselected;
 * DaysModeDialogListener handles the choice.
 */
class DaysModeClickListener implements View.OnClickListener {
	final AlarmSetting setting;

	DaysModeClickListener(AlarmSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {
		// A null or unknown daysMode preselects index 0; these indices must match the item order
		// below and the which values DaysModeDialogListener checks.
		int selection = 0;
		if (setting.daysMode != null) {
			if (setting.daysMode.equals("每天")) {
				selection = 0;
			} else if (setting.daysMode.equals("周一至周五")) {
				selection = 1;
			} else if (setting.daysMode.equals("手动选择")) {
				selection = 2;
			} else if (setting.daysMode.equals("单次闹钟")) {
				selection = 3;
			}
		}

		new AlertDialog.Builder(setting).setTitle(setting.getString(R.string.SelectDayMode)).setSingleChoiceItems(new String[] { "每天", "周一至周五", "手动选择", "单次闹钟" },
				selection, new DaysModeDialogListener(this)).setNegativeButton(AppConfig.negativeText, null).show();
	}
}
