/*
 * Vibrates briefly when the volume bar is let go at zero, so the user feels that the time report
 * is silenced. It reaches the vibrator service through the owning dialog listener's alarmList.
 */
package org.zalravia.alarm;

import android.app.Service;
import android.os.Vibrator;
import android.widget.SeekBar;

/**
 * Listen for the events that seek bar of volume adjusts.
 */
class OnTimeVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * The dialog listener that made this; its alarmList is the context used for system services.
	 */
	final VolumeSettingDialogListener owner;
	
	/**
	 * Constructor.
	 * @param dialogListener
	 */
	OnTimeVolumeSeekBarListener(VolumeSettingDialogListener dialogListener) {
		this.owner = dialogListener;
	}
	
	/**
	 * Left empty: intermediate values are ignored, and only the position on release counts.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
    
	public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
	public void onStopTrackingTouch(SeekBar seekBar) {
    	// This is checked only on release, so dragging through zero does not vibrate. The pulse is
    	// the same single 200 ms one as the mute button's.
    	if (seekBar.getProgress() == 0) {
    		// vibrate the phone
    		Vibrator vibrator = (Vibrator) owner.alarmList.getSystemService(Service.VIBRATOR_SERVICE);
        	// No delay, then one 200 ms buzz; -1 means the pattern is not repeated.
        	vibrator.vibrate(new long[] { 0, 200 }, -1);
    	}
    }

}
