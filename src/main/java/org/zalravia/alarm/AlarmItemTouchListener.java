/*
 * Swaps the item's alarm icon to alarmtwo on press and back to alarmone on release or cancel,
 * whatever the alarm's state, without consuming the touch.
 */
package org.zalravia.alarm;

import android.view.MotionEvent;
import android.view.View;

/**
 * Changes the alarm icon of a list item while it is pressed.
 */
class AlarmItemTouchListener implements View.OnTouchListener {
	
	final AlarmList.AlarmAdapter adapter;
    private final AlarmList.AlarmAdapter.ViewHolder holder;

    AlarmItemTouchListener(AlarmList.AlarmAdapter adapter, AlarmList.AlarmAdapter.ViewHolder holder) {
    	this.adapter = adapter;
        this.holder = holder;
    }
	
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			holder.alarmIcon.setBackgroundResource(R.drawable.alarmtwo);
		} else if (event.getAction() == MotionEvent.ACTION_UP)
		{	
			holder.alarmIcon.setBackgroundResource(R.drawable.alarmone);
			
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			holder.alarmIcon.setBackgroundResource(R.drawable.alarmone);
			
		}
		// Returning false lets the list item still get its click and other touch handling.
		return false;
	}

}
