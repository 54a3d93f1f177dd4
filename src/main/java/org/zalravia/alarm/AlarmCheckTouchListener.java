/*
 * Picks the check icon's drawable for each touch phase from the holder's alarmStarted flag, so the
 * pressed look matches the alarm's state, and leaves the touch unconsumed.
 */
package org.zalravia.alarm;

import android.view.MotionEvent;
import android.view.View;

// Changes the check mark icon of an alarm while it is pressed.
class AlarmCheckTouchListener implements View.OnTouchListener {
	
	final AlarmList.AlarmAdapter adapter;
    private final AlarmList.AlarmAdapter.ViewHolder holder;

    AlarmCheckTouchListener(AlarmList.AlarmAdapter adapter, AlarmList.AlarmAdapter.ViewHolder holder) {
    	this.adapter = adapter;
        this.holder = holder;
    }
	
	public boolean onTouch(View view, MotionEvent event) {
		//按下时，改变图标颜色
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{	
			// A started alarm shows goutwo while held, a stopped one chatwo.
			if (holder.alarmStarted)
				holder.checkIcon.setBackgroundResource(R.drawable.goutwo);
			else
				holder.checkIcon.setBackgroundResource(R.drawable.chatwo);				
		} else if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			// UP and CANCEL both restore gou or cha, so a press dragged off the icon does not keep
			// its pressed look.
			if (holder.alarmStarted)
				holder.checkIcon.setBackgroundResource(R.drawable.gou);
			else
				holder.checkIcon.setBackgroundResource(R.drawable.cha);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) 
		{
			if (holder.alarmStarted)
				holder.checkIcon.setBackgroundResource(R.drawable.gou);
			else
				holder.checkIcon.setBackgroundResource(R.drawable.cha);
		}
		// Returning false lets the view's click listener still fire.
		return false;
	}

}
