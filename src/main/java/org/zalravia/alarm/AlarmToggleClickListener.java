package org.zalravia.alarm;

import android.view.View;

import org.zalravia.config.AppConfig;

/**
 * Toggles an alarm with one click on its check mark.
 */
class AlarmToggleClickListener implements View.OnClickListener {
	
	final AlarmList.AlarmAdapter adapter;

    AlarmToggleClickListener(AlarmList.AlarmAdapter adapter) {
    	this.adapter = adapter;
    }

    public void onClick(View v) {
	    AlarmList.AlarmAdapter.ViewHolder holder = (AlarmList.AlarmAdapter.ViewHolder) v.getTag();

	    // Toggle an alarm that has a time; an alarm without a time opens the setting activity instead
	    if (holder.alarmStarted) {
	    	//点击取消图标后，应该取消已激活的闹钟		    			    		
    		holder.alarmStarted = false;
    		// The list entry changes before the version check. On other versions the map entry
    		// flips, but the alarm, icon and colors stay as they were.
    		adapter.alarms.get(holder.position).put("alarmStarted", holder.alarmStarted);
					// This return also skips showNotification at the end.
					if(!AppConfig.versionName.contains("woodro")) {
						return;
					}
    		
    		AlarmList.applyAlarm(holder.alarmId,adapter.alarmList, holder.alarmStarted, true);//alarm control
    			v.setBackgroundResource(R.drawable.cha);    			
    			holder.alarmNameText.setTextColor(adapter.alarmList.colorWhenClosed);
    			holder.alarmTimeText.setTextColor(adapter.alarmList.colorWhenClosed);
	    } else {
	    	// An empty time text means no alarm time is set. The click opens the setting activity
	    	// instead, and alarmStarted stays false.
	    	if (holder.alarmTimeText.getText().length() < 1) {
	    		//点击绿色勾图标的时候，alarm is not set，需要响应点击事件，设置这个闹钟
						Integer alarmToChange = holder.alarmId;
						adapter.alarmList.settingIntent.putExtra(AppConfig.ALARM_NUM_KEY, alarmToChange);
						adapter.alarmList.startActivityForResult(adapter.alarmList.settingIntent, AppConfig.alarmSettingRequestCode);
					} else {	
		    		holder.alarmStarted = true;
		    		adapter.alarms.get(holder.position).put("alarmStarted", holder.alarmStarted);
		    		
					if(!AppConfig.versionName.contains("woodro")) {
						return;
					}
	    		
		    		AlarmList.applyAlarm(holder.alarmId, adapter.alarmList, holder.alarmStarted, true);
		    		
		    			v.setBackgroundResource(R.drawable.gou);		    			
		    			holder.alarmNameText.setTextColor(adapter.alarmList.colorWhenOpen);
		    			holder.alarmTimeText.setTextColor(adapter.alarmList.colorWhenOpen);
			    }		    			    
		    }
	    
	    // This is reached after either branch, unless a version check returned early.
	    if(adapter.alarmList.notification) {
	    	adapter.alarmList.showNotification();
		}
    }


}
