package org.zalravia.alarm;

import android.view.MotionEvent;
import android.view.View;

class NameModeTouchListenerA implements View.OnTouchListener {
	final AlarmSetting setting;

	NameModeTouchListenerA(AlarmSetting setting) {
		this.setting = setting;
	}

	public boolean onTouch(final View view, final MotionEvent event) {
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP, giving the pressed and released images.
		if (event.getAction() == 0)
			view.setBackgroundResource(R.drawable.namemoder);
		else if (event.getAction() == 1)
			view.setBackgroundResource(R.drawable.namemode);

		// Returning false leaves the event unconsumed, so click listeners still fire.
		return false;
	}
}
