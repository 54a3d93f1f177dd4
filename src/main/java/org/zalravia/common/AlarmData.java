/*
 * Holds one alarm's settings as plain public fields. Only id is fixed at construction; the rest
 * start at Java defaults until filled in.
 */
package org.zalravia.common;

import android.net.Uri;

/**
 * One alarm's saved settings, as the boot screen reads them back.
 */
public class AlarmData {
	public final int id;
	public float volume;
	public String alarmMode;
	public String daysMode;
	public String intervalMode;
	public String whosVoice;
	public String alarmName;
	public int musicId;
	public int hour;
	public int minute;
	public Uri ringtoneUri;
	/**
	 * One flag per weekday chosen; null until set.
	 */
	public boolean[] days;
	public String ringName;
	public boolean started;

	public AlarmData(int id) {
		this.id = id;
	}
}
