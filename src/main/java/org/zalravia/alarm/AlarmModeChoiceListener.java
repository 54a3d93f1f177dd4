/*
 * Maps the picked index of the alarm-mode list to a mode string on the shared AlarmSetting; the
 * index-0 mode goes straight to its label, and any other mode opens the interval dialog, whose
 * listener writes the label.
 */
package org.zalravia.alarm;

import android.content.DialogInterface;

class AlarmModeChoiceListener implements DialogInterface.OnClickListener {
	final AlarmModeDialogListener owner;

	AlarmModeChoiceListener(AlarmModeDialogListener owner) {
		this.owner = owner;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// Index 2 falls through to the last branch, like any index above 3.
		if (which == 3)
			owner.setting.alarmMode = "响铃N次";
		else if (which == 0)
			owner.setting.alarmMode = "仅响铃一次";
		else if (which == 1)
			owner.setting.alarmMode = "响铃三次";
		else
			owner.setting.alarmMode = "响铃五次";

		if (!owner.setting.alarmMode.equals("仅响铃一次")) {
			owner.setting.showIntervalDialog();
		} else {
			owner.setting.alarmModeText.setText(
					owner.setting.alarmMode.toCharArray(), 0,
					owner.setting.alarmMode.length());
		}
		dialog.dismiss();
	}
}
