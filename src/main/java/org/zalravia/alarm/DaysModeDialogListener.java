package org.zalravia.alarm;

import android.content.DialogInterface;

/**
 * Applies the days mode chosen in the dialog to the AlarmSetting that DaysModeClickListener holds.
 */
class DaysModeDialogListener implements DialogInterface.OnClickListener {
	final DaysModeClickListener parent;

	DaysModeDialogListener(DaysModeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			parent.setting.daysMode = "每天";

		} else if (which == 1) {
			parent.setting.daysMode = "周一至周五";
		} else if (which == 3) {
			parent.setting.daysMode = "单次闹钟";
		} else {
			// Index 2 and any other value leave daysMode as it was and open the manual days
			// dialog.
			parent.setting.showDaysDialog();
		}
		// After choosing index 2 daysMode still holds its previous value, so the label is
		// rewritten with that value unless it was already the manual mode.
		if (!parent.setting.daysMode.equals("手动选择")) {
			parent.setting.daysText.setText(parent.setting.daysMode.toCharArray(), 0, parent.setting.daysMode.length());
		}
		dialog.dismiss();
	}

}
