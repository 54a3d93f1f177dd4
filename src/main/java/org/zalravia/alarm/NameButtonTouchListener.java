/*
 * Swaps a button's background between the pressed and released name-mode images on touch down and
 * up, the same images HourButtonTouchListener uses.
 */
package org.zalravia.alarm;

import android.view.MotionEvent;
import android.view.View;

class NameButtonTouchListener implements View.OnTouchListener {
	final AlarmSetting setting;

	NameButtonTouchListener(AlarmSetting setting) {
		this.setting = setting;
	}

	public boolean onTouch(final View view, final MotionEvent event) {
		// Down and up give the pressed and released images.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			view.setBackgroundResource(R.drawable.namemoder);
		else if (event.getAction() == MotionEvent.ACTION_UP)
			view.setBackgroundResource(R.drawable.namemode);

		// Returning false lets the click still reach the view.
		return false;
	}
}
