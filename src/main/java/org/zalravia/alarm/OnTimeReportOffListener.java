package org.zalravia.alarm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.zalravia.util.TimeReportScheduler;

/**
 * Listen for the event that the on-time report is turned off.
 */
class OnTimeReportOffListener implements DialogInterface.OnClickListener {

	final AlarmList alarmList;

	/**
	 * Constructor.
	 * @param alarmList
	 */
	OnTimeReportOffListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	/**
	 * Set on-time report mode.
	 * @param dialog
	 * @param item clicked button
	 */
	public void onClick(DialogInterface dialog, int item) {
        // 得到SharedPreferences对象
        final SharedPreferences app_preferences = alarmList
                .getSharedPreferences("Alarm_Pref",Context.MODE_PRIVATE);
        // 以键值对保存数据
        app_preferences.edit().putBoolean("onTimeReport", false).commit();
        // 设置app中全局变量
        alarmList.onTimeReport = false;
		// 更新报时时间
		TimeReportScheduler.getInstance().cancel(alarmList);
	    // 更新UI
        alarmList.ontimeReportView.setBackgroundResource(R.drawable.ontime_report_off);

		// As when turning the report on, the notification is shown again only when it is on, and
		// only after the flag is saved and the schedule is cancelled.
		if(alarmList.notification) {
			alarmList.showNotification();
		}
        // 显示消息提示
        Toast.makeText(alarmList, R.string.str_ontimereport_close,Toast.LENGTH_SHORT).show();
	}

}
