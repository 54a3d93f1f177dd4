/*
 * Swaps a button's background between a pressed and a released drawable while it is touched,
 * without consuming the event.
 */
package org.zalravia.alarm;

import android.view.MotionEvent;
import android.view.View;

class AlarmSettingTouchListener implements View.OnTouchListener {
	final AlarmSetting setting;

	AlarmSettingTouchListener(AlarmSetting setting) {
		this.setting = setting;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.namemoder);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.namemode);
		}

		// Returning false leaves the event unconsumed, so the view's click listener still runs
		// after the background changes.
		return false;
	}
}
