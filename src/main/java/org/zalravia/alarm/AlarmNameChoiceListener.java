/*
 * Stores the picked alarm name on the AlarmSetting; indexes 0 to 2 go straight to the name label,
 * while index 3 opens a one-line text dialog whose NameLengthWatcher and NameInputConfirmListener
 * reach the setting through this listener.
 */
package org.zalravia.alarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.zalravia.config.AppConfig;

class AlarmNameChoiceListener implements DialogInterface.OnClickListener {
	final AlarmNameDialogListener owner;

	AlarmNameChoiceListener(AlarmNameDialogListener owner) {
		this.owner = owner;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// An index above 3 leaves alarmName as it was, and the else branch below shows that old
		// name.
		if (which == 0)
			owner.setting.alarmName = "常用叫醒";
		else if (which == 1)
			owner.setting.alarmName = "特殊叫醒";
		else if (which == 2)
			owner.setting.alarmName = "开会提醒";
		else if (which == 3)
			owner.setting.alarmName = "手动输入";

		if (which == 3) {
			// A fresh EditText is made for each manual entry and kept on the setting, so the
			// confirm listener can read it.
			owner.setting.nameEdit = new EditText(owner.setting);
			owner.setting.nameEdit.setSingleLine(true);
			owner.setting.nameEdit.addTextChangedListener(new NameLengthWatcher(
					this));

			new AlertDialog.Builder(owner.setting).setTitle("请输入")
					.setView(owner.setting.nameEdit)
					.setPositiveButton(AppConfig.positiveText,
							new NameInputConfirmListener(this)).show();
		} else {
			owner.setting.alarmNameText.setText(
					owner.setting.alarmName.toCharArray(), 0,
					owner.setting.alarmName.length());
		}
		// Only the list is dismissed; the text dialog is separate and stays open.
		dialog.dismiss();
	}
}
