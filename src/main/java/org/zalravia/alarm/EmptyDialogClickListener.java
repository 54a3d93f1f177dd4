package org.zalravia.alarm;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	final AlarmList alarmList;
	
	/**
	 * Constructor.
	 * @param alarmList
	 */
	EmptyDialogClickListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	/**
	 * Do nothing and return directly.
	 * @param dialog
	 * @param item clicked button
	 */
	public void onClick(DialogInterface dialog, int item) {
		// alarmList is stored but never read by this listener.
		return;
	}

}
