/*
 * Opens a 24-hour time picker preset to the setting's hour and minute; TimeSetListener writes the
 * picked time back.
 */
package org.zalravia.alarm;

import android.app.TimePickerDialog;
import android.view.View;

class TimePickerClickListener implements View.OnClickListener {
	final AlarmSetting setting;

	TimePickerClickListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onClick(final View view) {
		new TimePickerDialog(setting, new TimeSetListener(this), setting.hour,
				setting.minute, true).show();
	}
}
