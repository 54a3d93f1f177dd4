/*
 * Gathers process-wide constants and mutable static state. The static fields live only as long as
 * the process, so a restarted process starts again from the defaults here.
 */
package org.zalravia.config;

import android.app.KeyguardManager;
import android.os.Environment;

import java.io.File;

/**
 * The app's shared settings and constants, each under one name.
 */
public class AppConfig {
	// The settings screen's result code; the sound chooser answers AlarmSetting with it too.
	public static final int settingResultCode = 2;
	// The request code that opens the settings screen.
	public static final int alarmSettingRequestCode = 1;
	// The extra key that carries the alarm number back from the settings screen.
	public static final String ALARM_NUM_KEY = "AlarmNum";
	public static final String positiveText = "确定";
	public static final String negativeText = "取消";
	/**
	 * The number of alarms the app manages.
	 */
	public static final int alarmCount = 3;
	/**
	 * Longest alarm name allowed, in characters.
	 */
	public static final int NAME_MAX_LENGTH = 10;
	public static final String versionName = "1.0.zalravia.woodroid";
	public static final String APP_IDENTIFIER = "woodroid";

	/**
	 * Same value as the sound chooser's default volume.
	 */
	public static final float defaultOnTimeVolume = 0.6f;
	// The 48 half-hour slots of the time report; 08:00 to 23:00 on the hour by default, as
	// AlarmList.onTimeSelectedItems.
	public static boolean[] onTimeSelectedItems = new boolean[48];
	static {
		// Slot i starts i × 30 minutes after midnight, so slot 16 is 08:00 and slot 46 is 23:00.
		// Stepping by 2 marks only whole hours, 16 slots in all.
		for (int i = 16; i < 48; i += 2) {
			onTimeSelectedItems[i] = true;
		}
	}

	/**
	 * A single shared keyguard lock, null until something assigns it.
	 */
	public static KeyguardManager.KeyguardLock keyguardLock;
	public static int alertStyle;
	public static int alertTheme;
	public static int alertAnimation;
	// AlarmList sets both again on start; these serve a ring that comes before the list opens.
	public static String musicDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "Alarm_app" + File.separator + "music";
	public static String recordDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "Alarm_app" + File.separator + "record";
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * 1.0 until set, so scaled sizes stay unchanged by default.
	 */
	public static float screenScale = 1.0f;
	public static String packageName = "org.zalravia.alarm";

	// Ads: 0 rotates the two networks, 1 Baidu, 2 Domob, 3 the app's own button.
	public static int adType = 0;
	/**
	 * Stays 0 unless changed at runtime.
	 */
	public static int whichAd = 0;
	public static String adAddr = "http://alarm-app.example/";
	public static String adPicAddr = "";
	public static String adButtonText = "精品推荐";
	// Keys of the online settings that may replace adAddr and adPicAddr.
	public static final String adWebConfigKey = "AD_WEB";
	public static final String adPicConfigKey = "AD_PIC";
}
