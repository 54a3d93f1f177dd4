/*
 * Gives visual press feedback on the time-report icon through its alpha alone, leaving the touch
 * for click handling.
 */
package org.zalravia.alarm;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the time-report icon while it is pressed.
 */
class OnTimeReportTouchListener implements View.OnTouchListener {

	final AlarmList alarmList;

	OnTimeReportTouchListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.5f);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1.0f);
		}
		// Returning false lets OnTimeReportClickListener still receive the click.
		return false;
	}
}
