/*
 * Opens the voice activity through AlarmSetting.startVoiceActivity when clicked.
 */
package org.zalravia.alarm;

import android.view.View;

class SetupClickListener implements View.OnClickListener {
	final AlarmSetting setting;

	SetupClickListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onClick(final View view) {
		setting.startVoiceActivity();
	}
}
