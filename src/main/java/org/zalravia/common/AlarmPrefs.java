/*
 * Each reader opens the private "Alarm_Pref" preferences and returns one int, 0 when the key was
 * never written. Nothing here writes these keys.
 */
package org.zalravia.common;

import android.content.Context;

/**
 * The ringing screen's style, theme and animation, kept in the "Alarm_Pref" preferences.
 */
public class AlarmPrefs {

	/**
	 * A fresh preferences lookup on every call, so a value written elsewhere is seen the next time
	 * it is read.
	 */
	public static int readAlertStyle(Context context) {
		return context.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE).getInt("alertStyle", 0);
	}

	public static int readAlertTheme(Context context) {
		return context.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE).getInt("alertTheme", 0);
	}

	public static int readAlertAnimation(Context context) {
		return context.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE).getInt("alertAnimation", 0);
	}
}
