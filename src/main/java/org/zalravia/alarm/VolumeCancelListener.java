package org.zalravia.alarm;

import android.content.DialogInterface;

/**
 * Listen for the events that notify cancel button of the dialog for changing
 * on-time report's volume and speech is clicked.
 */
class VolumeCancelListener implements DialogInterface.OnClickListener {

	final VolumeSettingDialogListener owner;
	
	/**
	 * Constructor.
	 * @param dialogListener
	 */
	VolumeCancelListener(VolumeSettingDialogListener dialogListener) {
		this.owner = dialogListener;
	}
	
	/**
	 * Leave the stored settings unchanged.
	 * @param dialog
	 * @param which clicked button
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Neither the seek bar nor the check box is read, so onTimeVolume and onTimeReportBySpeech
		// keep their earlier values.
		owner.alarmList.showOnTimeDialog(owner.alarmList);
	}

}
