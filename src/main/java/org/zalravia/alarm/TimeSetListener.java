/*
 * Copies the time picked in the dialog into the setting's hour and minute, then redraws the time
 * label from formatTime(), so the label always follows the stored fields.
 */
package org.zalravia.alarm;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final TimePickerClickListener owner;

	TimeSetListener(TimePickerClickListener owner) {
		this.owner = owner;
	}

	public void onTimeSet(final TimePicker view, final int hourOfDay,
			final int minute) {
		// The values are read from the picker view itself.
		owner.setting.hour = view.getCurrentHour();
		owner.setting.minute = view.getCurrentMinute();
		final String text = owner.setting.formatTime();
		owner.setting.timeText.setText(text.toCharArray(), 0, text.length());
	}
}
