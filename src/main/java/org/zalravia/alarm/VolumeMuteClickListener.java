package org.zalravia.alarm;

import android.app.Service;
import android.os.Vibrator;
import android.view.View;

/**
 * Listen for the event that volume mute button is clicked.
 */
class VolumeMuteClickListener implements View.OnClickListener {
	
	final VolumeSettingDialogListener owner;
	
	/**
	 * Constructor.
	 * @param dialogListener
	 */
	VolumeMuteClickListener(VolumeSettingDialogListener dialogListener) {
		this.owner = dialogListener;
	}
	
	/**
	 * Set volume to zero.
	 * @param v
	 */
	public void onClick(View v) {
		// Only the seek bar moves here. The stored volume changes only when the dialog is
		// confirmed.
		owner.alarmList.volumeSeekBar.setProgress(0);
		
		// set the volume to zero and vibrate the phone
    	Vibrator vibrator = (Vibrator) owner.alarmList.getSystemService(Service.VIBRATOR_SERVICE);
    	// Pattern {0, 200} means no delay, then one 200 ms vibration. Repeat index -1 plays it
    	// once.
    	vibrator.vibrate(new long[] { 0, 200 }, -1);
	}
}
