package org.zalravia.alarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Listen for the event that on-time report's volume and speech setting dialog
 * should be displayed.
 */
class VolumeSettingDialogListener implements DialogInterface.OnClickListener {

	final AlarmList alarmList;
	
	/**
	 * Constructor.
	 * 
	 * @param alarmList
	 */
	VolumeSettingDialogListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	/**
	 * Show volume and speech setting dialog.
	 * 
	 * @param dialog
	 * @param item
	 *            clicked button
	 */
	public void onClick(DialogInterface dialog, int item) {
		LayoutInflater factory = alarmList.getLayoutInflater();
		final View settingView = factory.inflate(
				R.layout.alarm_ontime_report_setting, (ViewGroup) alarmList
						.findViewById(R.id.alarm_ontime_setting_layout));
		// The seek bar and check box are kept on alarmList so the mute, seek bar, confirm and
		// cancel listeners can reach them after this method returns.
		alarmList.volumeSeekBar = (SeekBar) settingView
				.findViewById(R.id.seekBarOnTimeReportVolSetting);
		alarmList.reportByRingCheckBox = (CheckBox) settingView
				.findViewById(R.id.ontime_report_check_box);
		// set mute button
		ImageView volIV = (ImageView) settingView
				.findViewById(R.id.onTimeReportVolSettingMuteIV);
		volIV.setOnClickListener(new VolumeMuteClickListener(this));

		// set volume seek bar and checkbox
		alarmList.volumeSeekBar.setMax(100);
		// onTimeVolume is a 0..1 fraction, so with max 100 a volume of 0.35 shows as progress 35.
		// The int cast truncates, so 0.999 shows as 99.
		alarmList.volumeSeekBar
				.setProgress((int) (alarmList.onTimeVolume * 100));
		alarmList.volumeSeekBar
				.setOnSeekBarChangeListener(new OnTimeVolumeSeekBarListener(this));

		// The check box holds the inverse of onTimeReportBySpeech: checked means not by speech.
		// VolumeConfirmListener inverts it back.
		alarmList.reportByRingCheckBox.setChecked(!alarmList.onTimeReportBySpeech);

		new AlertDialog.Builder(alarmList)
				.setTitle(alarmList.getString(R.string.setting))
				.setView(settingView)
				.setPositiveButton(alarmList.getString(R.string.OK),
						new VolumeConfirmListener(this))
				.setNegativeButton(alarmList.getString(R.string.KO),
						new VolumeCancelListener(this)).show();
	}

}
