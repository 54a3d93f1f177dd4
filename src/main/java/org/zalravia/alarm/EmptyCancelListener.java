/*
 * Ignores a dialog's cancel event; cancelling still closes the dialog as usual.
 */
package org.zalravia.alarm;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {
	final AlarmSetting setting;

	EmptyCancelListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public void onCancel(final DialogInterface dialog) {
	}
}
