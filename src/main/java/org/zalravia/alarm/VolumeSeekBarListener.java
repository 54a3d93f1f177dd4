/*
 * Stores the alarm volume as a fraction of the bar only when the user lets go, so dragging alone
 * changes nothing.
 */
package org.zalravia.alarm;

import android.widget.SeekBar;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final AlarmSetting setting;

	VolumeSeekBarListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
	}

	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	public void onStopTrackingTouch(final SeekBar seekBar) {
		// For example, progress 30 of max 100 gives 0.3; the float cast keeps integer division
		// from giving 0.
		setting.volume = seekBar.getProgress()
				/ (float) seekBar.getMax();
	}
}
