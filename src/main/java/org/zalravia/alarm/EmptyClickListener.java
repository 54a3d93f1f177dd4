/*
 * Does nothing on a dialog click, so the button only closes the dialog.
 */
package org.zalravia.alarm;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final AlarmSetting setting;

	EmptyClickListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onClick(final DialogInterface dialog, final int which) {
	}
}
