package org.zalravia.alarm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Listen for the events that notify OK button of the dialog for changing
 * on-time report's volume and speech is clicked.
 */
class VolumeConfirmListener implements DialogInterface.OnClickListener {

	final VolumeSettingDialogListener owner;
	
	/**
	 * Constructor.
	 * @param dialogListener
	 */
	VolumeConfirmListener(VolumeSettingDialogListener dialogListener) {
		this.owner = dialogListener;
	}
	
	/**
	 * Save values into UI and shared preference.
	 * @param dialog
	 * @param which clicked button
	 */
	public void onClick(DialogInterface dialog, int which) {
		// The float cast avoids integer division. Progress 35 of max 100 gives 0.35 rather than 0.
		owner.alarmList.onTimeVolume = (float) owner.alarmList.volumeSeekBar.getProgress() / owner.alarmList.volumeSeekBar.getMax();
		// Checked means not by speech, the inverse of what VolumeSettingDialogListener set.
		owner.alarmList.onTimeReportBySpeech = !owner.alarmList.reportByRingCheckBox.isChecked();
		
		// The in-memory fields are updated before showOnTimeDialog is called; the preferences are
		// written only afterwards.
		owner.alarmList.showOnTimeDialog(owner.alarmList);
		
		// store settings into shared preference
		SharedPreferences app_preferences = owner.alarmList.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
		app_preferences.edit().putBoolean("onTimeReportBySpeech", owner.alarmList.onTimeReportBySpeech)
									.commit();
		app_preferences.edit().putFloat("onTimeReportVol", owner.alarmList.onTimeVolume)
									.commit();
	}

}
