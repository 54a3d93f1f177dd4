package org.zalravia.alarm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.zalravia.util.TimeReportScheduler;

/**
 * Listen for the event that the on-time report is turned on.
 */
class OnTimeReportOnListener implements DialogInterface.OnClickListener {

	final AlarmList alarmList;

	/**
	 * Constructor.
	 * @param alarmList
	 */
	OnTimeReportOnListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	/**
	 * Set on-time report mode.
	 * @param dialog
	 * @param item clicked button
	 */
	public void onClick(DialogInterface dialog, int item) {
		// 得到SharedPreferences对象
		SharedPreferences app_preferences = alarmList
				.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
		// 以键值对保存数据
		app_preferences.edit().putBoolean("onTimeReport", true).commit();

		// save time report selected items
		app_preferences.edit().putString("intTimeSelectedItems",TimeReportScheduler.getInstance().toSelectedItemsString(alarmList.onTimeSelectedItems)).commit();

		// 设置app中全局变量
		alarmList.onTimeReport = true;
		// 更新报时时间
		long triggerTimeInMile = TimeReportScheduler.getInstance().schedule(alarmList,alarmList.onTimeSelectedItems);
		// The value returned by schedule is saved under onTimeReportTimeInMile, so the stored time
		// always matches the report that was just scheduled.
		app_preferences.edit().putLong("onTimeReportTimeInMile",triggerTimeInMile).commit();
		// 更新UI
		alarmList.ontimeReportView.setBackgroundResource(R.drawable.ontime_report_on);

		// The notification is shown again only when it is on, after the flag and schedule have
		// changed.
		if(alarmList.notification) {
			alarmList.showNotification();
		}
		// 显示消息提示
		Toast.makeText(alarmList, R.string.str_ontimereport_open,Toast.LENGTH_SHORT).show();
	}

}
