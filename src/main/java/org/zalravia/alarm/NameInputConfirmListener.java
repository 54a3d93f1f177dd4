/*
 * Copies the text typed in the manual-name dialog into alarmName and the name label, reaching the
 * AlarmSetting through the two owning listeners.
 */
package org.zalravia.alarm;

import android.content.DialogInterface;

class NameInputConfirmListener implements DialogInterface.OnClickListener {
	final AlarmNameChoiceListener owner;

	NameInputConfirmListener(AlarmNameChoiceListener owner) {
		this.owner = owner;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// An empty entry is stored as an empty name.
		owner.owner.setting.alarmName = owner.owner.setting.nameEdit.getText()
				.toString();
		owner.owner.setting.alarmNameText.setText(
				owner.owner.setting.alarmName.toCharArray(), 0,
				owner.owner.setting.alarmName.length());
	}
}
