/*
 * Runs a full-screen alarm from settings passed as intent extras. It closes at once unless today
 * is an alarm day and the alarm is switched on. Otherwise it re-arms the next trigger for some day
 * modes, shows over the lock screen with the keyguard disabled, and starts an AlarmRinger in a
 * mode picked from the volume and voice extras. finishAlarm undoes the wake lock, keyguard, window
 * flags and logcat watcher, and stops the sound. It runs on a second back or Home press and again
 * from onDestroy.
 */
package org.zalravia.alarm;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.zalravia.common.AlarmPrefs;
import org.zalravia.config.AppConfig;
import org.zalravia.util.NotificationHelper;

/**
 * 
 * 闹钟界面与声音设置主程序部分
 */
public class AlarmAlert extends Activity {
	// Show the alert over the lock screen and wake the screen: set on start, cleared on finish.
	private static final int LOCK_SCREEN_FLAGS = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
			| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
			| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
	private Button delayButton;
	private Button deleteButton;
	private ImageView alarmImageView;
	AlarmRinger ringer = null;// 响铃工具
	boolean keyguardDisabled;
	private KeyguardManager keyguardManager;
	/**
	 * Ring count passed to the ringer; one alarm mode gives Integer.MAX_VALUE, and finishAlarm
	 * sets it to 0.
	 */
	int repeatCount;
	/**
	 * Gap between rings from intervalToMillis; one interval mode gives 0.
	 */
	long intervalMillis;
	String alarmName;
	int musicId;
	String ringtoneUri;
	String daysMode;
	boolean[] alarmDays;
	String alarmMode;
	String whoVoice;
	float volume;// 音量大小
	String intervalMode;// 每次间隔时间
	int alarmId;// 第几组闹钟
	int[] alarmTimes = new int[11];

	/**
	 * Static, so every AlarmAlert instance shares the double-press state.
	 */
	static Boolean backPressed = false;
	static Boolean backScheduled = false;
	TimerTask backTimerTask;
	Timer backTimer = new Timer();
	MediaPlayer mediaPlayer;
	/**
	 * Volatile because the watcher thread reads it while finishAlarm clears it on the UI thread.
	 */
	private volatile boolean listeningHome = true;
	/**
	 * Written by the watcher thread for each logcat run so finishAlarm can destroy the current
	 * one.
	 */
	private volatile Process logcatProcess;
	/**
	 * Receives the watcher thread's message when a Home line appears in the log.
	 */
	Handler homeHandler = createHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		System.out.println("AlarmAlert OnCreate.");
		Log.v("lzkjApp", "onCreate");
		// The mode, interval, days and voice strings are used with equals without null checks, so
		// the launching intent must supply them.
		Bundle extra = getIntent().getExtras();
		String alarmmode = extra.getString("alarmmodeSpinnerStr");// 响铃模式
		intervalMode = extra.getString("intervalModesStr");// 闹钟间隔，系统默认每隔三分钟
		alarmId = extra.getInt("id");
		intervalMillis = intervalToMillis(intervalMode);

		// Maps the alarm mode string to a ring count by exact match; any unrecognised string rings
		// once.
		if (alarmmode.equals("\u54cd\u94c3N\u6b21")) {
			repeatCount = Integer.MAX_VALUE;
		} else if (alarmmode.equals("\u4ec5\u54cd\u94c3\u4e00\u6b21")) {
			repeatCount = 1;
		} else if (alarmmode.equals("\u54cd\u94c3\u4e09\u6b21")) {
			repeatCount = 3;
		} else if (alarmmode.equals("\u54cd\u94c3\u4e94\u6b21")) {
			repeatCount = 5;
		} else {
			repeatCount = 1;
		}
		String daysmode = extra.getString("daysmodeSpinnerStr");// 闹钟周期
		int musicid = extra.getInt("musicId");
		Log.v("lzkjApp", daysmode);
		Log.v("lzkjApp", alarmmode);
		boolean[] daysmodeSpinnerArray
		= extra.getBooleanArray("daysmodeSpinnerArray");
		// Checked before any screen or sound work, so a trigger on an off day just closes.
		if (!isAlarmDay(daysmode,daysmodeSpinnerArray)) {
			Log.v("lzkjApp", daysmode + ":don't alarm today:");
			finish();
			return;
		}
		SharedPreferences settings;
		// The main alarm uses the unsuffixed file and others append their id, the same naming
		// AlarmBootStartActivaty uses.
		if (alarmId != AlarmList.ALARM_ID_MAIN) {
			settings = getSharedPreferences("Alarm_Pref"
					+ String.valueOf(alarmId), Context.MODE_PRIVATE);
		} else {
			settings = getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
		}
		boolean isStarted = settings.getBoolean("isStarted", false);
		// Id 999 skips this check and rings even when its stored switch is off.
		if (!isStarted && alarmId != 999) {
			Log.v("lzkjApp", daysmode + ":don't alarm today:");
			finish();
			return;
		}
		String alarmName = extra.getString("alarmNameTextStr");
		if(alarmName == null)
			alarmName =  getString(R.string.AlarmNameStrEmpty);
		// Bundle.getFloat returns 0 for an absent key, which selects vibrate-only below.
		float volume = extra.getFloat("vol");
		String whosVoice = extra.getString("whosvoiceSpinnerStr");
		Log.v("lzkjApp", "whosvoiceSpinnerStr:" + whosVoice);
		String uri = extra.getString(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		
		this.ringtoneUri = uri;
		this.alarmMode = alarmmode;
		this.daysMode = daysmode;
		this.alarmDays = daysmodeSpinnerArray;
		this.musicId = musicid;
		this.alarmName = alarmName;
		this.whoVoice = whosVoice;
		this.volume = volume;// 音量大小
		String ringName = extra.getString("ChoiceRingNameStr");
		// Only these three day modes re-arm the next trigger here and store its time under
		// thisalarmTimeInmile.
		if (daysmode.equals("\u6bcf\u5929")
				|| daysmode.equals("\u624b\u52a8\u9009\u62e9")
				|| daysmode.equals("\u5468\u4e00\u81f3\u5468\u4e94")) {
			int currhour = extra.getInt("hour");// 小时 24小时制
			int currmm = extra.getInt("mm");// 分钟
			
			long triggerTime = AlarmList.scheduleAlarm(alarmmode, daysmode, whosVoice, intervalMode, uri, daysmodeSpinnerArray, alarmId,
					currhour, currmm,musicid, alarmName,volume,this,ringName );
			settings.edit().putLong("thisalarmTimeInmile", triggerTime).commit();
		}
		
		/*----键盘部分----*/
		this.keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// Set only on this path, so alerts that returned early keep it false and finishAlarm skips
		// reenableKeyguard for them.
		keyguardDisabled = true;
		WakeLockHelper.acquire(this);
		// One KeyguardLock is kept in AppConfig and shared by every alert.
		if (AppConfig.keyguardLock == null) {
			AppConfig.keyguardLock = keyguardManager.newKeyguardLock("AlarmAlert");
		}
		AppConfig.keyguardLock.disableKeyguard();
		 
		/*----闹钟界面显示部分----*/
		setContentView(R.layout.alarm_start_setting);
		// Shows over the lock screen and wakes it; the Home key is watched from here on.
		addWindowFlags();
		// The watcher loops until finishAlarm clears listeningHome.
		new HomeKeyWatcher().start();

		AppConfig.alertStyle = AlarmPrefs.readAlertStyle(getBaseContext());
		AppConfig.alertTheme = AlarmPrefs.readAlertTheme(this.getBaseContext());
		AppConfig.alertAnimation = AlarmPrefs.readAlertAnimation(this.getBaseContext());

		/*----闹钟名称显示部分----*/
		TextView titleNameTextView = (TextView) findViewById(R.id.titleNameTextView);
		titleNameTextView.setText(getString(R.string.AlarmNameStr)
				+ " " + alarmName);

		/*---关闭闹铃---*/
		deleteButton = (Button) findViewById(R.id.btn_DeleteAlarm);
		deleteButton.setOnClickListener(new AlarmAlertClickListener(this));

		/*---稍后再响---*/
		delayButton = (Button) findViewById(R.id.btn_DelayAlarm);
		delayButton.setOnClickListener(new SnoozeClickListener(this));

		/*----仅响一次闹钟，响铃后取消闹钟----*/
		if (daysmode.equals("\u5355\u6b21\u95f9\u949f")) {
			// In this day mode the stored switch is cleared once the alarm rings, so a later pass
			// of AlarmBootStartActivaty cancels it instead of re-arming it.
			settings.edit().putBoolean("isStarted", false).commit();
		}
		SharedPreferences autoNotifTimePref;
		autoNotifTimePref = getSharedPreferences("autoNotifTime", Context.MODE_PRIVATE);
		boolean isAutoNotifTime;
		// The preference defaults to true when it has never been set.
		isAutoNotifTime = autoNotifTimePref.getBoolean("autoNotifTime", true);
		// File treats the string as a plain path, so a URI string fails this test and the first
		// built-in ring replaces it.
		File f = new File(uri);
		if (false == f.exists()) {
			uri = AlarmRinger.getRingPath(0);
			this.ringtoneUri = uri;
		}
		// 开始响铃部分：音量为0 仅震动
		if (volume == 0.0f) {
			ringer = new AlarmRinger();
			ringer.vibrate(this, repeatCount, intervalMillis);
		} else if (whosVoice.equals("favor")) {
			ringer = new AlarmRinger();
			if (isAutoNotifTime) {
				ringer.playRingWithAutoNotif(this, repeatCount, intervalMillis, uri,
						volume, isAutoNotifTime);
			} else {
				ringer.playRing(this, repeatCount, intervalMillis, uri,
						volume);
			}

		} else if (whosVoice.equals("语音报时")) {
			ringer = new AlarmRinger();
			ringer.playVoiceTime(this, repeatCount, intervalMillis, true, volume);
		} else if (whosVoice.equals("音乐语音报时")) {
			ringer = new AlarmRinger();
			ringer.playVoiceTime(this, repeatCount, intervalMillis, false,
					volume);
		} else if (whosVoice.equals("仅震动")) {
			ringer = new AlarmRinger();
			ringer.vibrate(this, repeatCount, intervalMillis);

		} else if (whosVoice.equals("自选铃声")) {
			ringer = new AlarmRinger();
			if (isAutoNotifTime) {
				ringer.playRingWithAutoNotif(this, repeatCount, intervalMillis, uri,
						volume, isAutoNotifTime);
			} else {
				ringer.playRing(this, repeatCount, intervalMillis, uri,
						volume);
			}
		} else {
			ringer = new AlarmRinger();
			if (isAutoNotifTime) {
				ringer.playRingWithAutoNotif(this, repeatCount, intervalMillis, uri,
						volume, isAutoNotifTime);
			} else {
				ringer.playRing(this, repeatCount, intervalMillis, uri,
						volume);
			}
		}

		// 通知栏部分
		SharedPreferences mainSettings = getSharedPreferences(
				"Alarm_Pref", Context.MODE_PRIVATE);
		// The notification switch lives in the main alarm file and defaults to on.
		boolean isNotificationEnables = mainSettings.getBoolean("notification", true);
		if (isNotificationEnables) {
			NotificationHelper.showNotification(this);
		}
	}

	/**
	 * Exact string match to milliseconds; for example 180000 ms is 3 minutes. Unmatched text also
	 * gives 180000, and a null argument throws NullPointerException.
	 */
	final long intervalToMillis(String interval) {
		if (interval.equals("\u6bcf\u6b21\u95f4\u9694\u4e00\u5206\u949f")) {
			return 60000L;
		} else if (interval.equals("\u6bcf\u6b21\u95f4\u9694\u4e09\u5341\u79d2\u949f")) {
			return 30000L;
		} else if (interval.equals("\u65e0\u95f4\u9694(\u8fde\u7eed\u54cd\u94c3)")) {
			return 0;
		} else if (interval.equals("\u6bcf\u6b21\u95f4\u9694\u4e09\u5206\u949f")) {
			return 180000L;
		} else if (interval.equals("\u6bcf\u6b21\u95f4\u9694\u4e94\u5206\u949f")) {
			return 300000L;
		} else if (interval.equals("\u6bcf\u6b21\u95f4\u9694\u5341\u5206\u949f")) {
			return 600000L;
		} else if (interval.equals("\u6bcf\u6b21\u95f4\u9694\u5341\u4e94\u5206\u949f")) {
			return 900000L;
		} else if (interval.equals("\u6bcf\u6b21\u95f4\u9694\u4e8c\u5341\u5206\u949f")) {
			return 1200000L;
		} else if (interval.equals("\u6bcf\u6b21\u95f4\u9694\u4e09\u5341\u5206\u949f")) {
			return 1800000L;
		} else {
			return 180000L;
		}
	}

	/**
	 * Tears down what onCreate set up, in order: sound, media player, wake locks, Home watcher and
	 * its logcat, window flags, keyguard, then finish. onDestroy calls it again after finish, so
	 * every step runs a second time.
	 */
	final void finishAlarm() {
		Log.v("lzkjApp", "AlarmAlert finishThis");
		repeatCount = 0;
		if (ringer != null) {
			ringer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		WakeLockHelper.release();
		WakeLockHelper.releaseAll();
		// Clearing the flag stops the outer loop, and destroying the process ends the watcher's
		// blocked read.
		listeningHome = false;
		if (logcatProcess != null) {
			logcatProcess.destroy();
		}
		clearWindowFlags();
		if (keyguardDisabled) {
			AppConfig.keyguardLock.reenableKeyguard();
		}

		finish();
	}

	@Override
	protected void onStop() {
		Log.v("lzkjApp", "AlarmAlert onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.v("lzkjApp", "AlarmAlert onPause");

		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press shows a toast and schedules a reset task after 2000 ms. A second press
		// while backPressed is still true ends the alarm. backScheduled stops the timers from
		// piling up.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			if (!backPressed) {
				backPressed = true;
				Toast.makeText(this, R.string.twiceout, Toast.LENGTH_SHORT)
						.show();
				if (!backScheduled) {
					backScheduled = true;
					backTimerTask = new BackPressResetTask(this);
					backTimer.schedule(backTimerTask, 2000);
				}
			} else {
				finishAlarm();
			}
		}
		// Returns false for every key, so no event is marked as handled here.
		return false;
	}

	/**
	 * 当前时间是不是周期内可响时间
	 * 
	 * @param daysmode
	 * @param daysmodeSpinnerArray
	 */
	private boolean isAlarmDay(String daysmode,boolean[] daysmodeSpinnerArray) {
		boolean alarm = false;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so day is 0 to 6 with Sunday at 0.
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day < 0)
			day = 0;
		if (daysmode.equals("\u5468\u4e00\u81f3\u5468\u4e94")) {
			// The first mode accepts days 1 to 5, Monday to Friday.
			if (day <= 5 && day != 0) {
				alarm = true;
			} else {
				alarm = false;
			}
		} else if (daysmode.equals("\u624b\u52a8\u9009\u62e9")) {
			// Reads the per-day array with Sunday at index 0, so the array needs at least seven
			// entries.
			alarm = daysmodeSpinnerArray[day];
		} else {
			alarm = true;
		}
		return alarm;
	}

	@Override
	protected void onDestroy() {
		Log.v("lzkjApp", "AlarmAlert onDestroy:");
		// Runs on every destroy, including alerts that returned early from onCreate.
		finishAlarm();
		super.onDestroy();
	}

	private void addWindowFlags() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window
				.getAttributes();

		// ORs the bits in; clearWindowFlags masks out the same constant, so the two methods stay
		// paired.
		params.flags |= LOCK_SCREEN_FLAGS;
		window.setAttributes(params);
	}

	private void clearWindowFlags() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window
				.getAttributes();
		params.flags &= ~LOCK_SCREEN_FLAGS;
		window.setAttributes(params);
	}

	private Handler createHandler() {
		return new HomeKeyHandler(this);
	}

	/**
	 * Reads logcat for ActivityManager lines. A HOME-category line stops listening, posts to
	 * homeHandler and clears the log so the same line is not seen twice. If logcat ends first, it
	 * restarts while listeningHome is true. finishAlarm stops it and ends its logcat.
	 */
	class HomeKeyWatcher extends Thread {

		public void run() {
			while (AlarmAlert.this.listeningHome) {
				Process process = null;
				try {
					// Keeps a local reference and publishes the same process for finishAlarm to
					// destroy.
					process = logcatProcess = Runtime.getRuntime().exec(
							new String[] { "logcat", "ActivityManager:I *:S" });
					// An alert finished meanwhile has missed this process: it ends here.
					if (!AlarmAlert.this.listeningHome)
						process.destroy();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(process
									.getInputStream()));
					while (true) {
						String line;
						if ((line = reader.readLine()) == null)
							break;
						// A match at index 0 is skipped as well; only a later position counts.
						if (line.indexOf("android.intent.category.HOME") <= 0)
							continue;
						AlarmAlert.this.listeningHome = false;
						homeHandler.sendMessage(homeHandler.obtainMessage());
						Runtime.getRuntime().exec("logcat -c");
						break;
					}
				} catch (Exception e) {
					// Any failure, including exec, is printed and the outer loop retries at once
					// while listeningHome stays true.
					e.printStackTrace();
				}
			}
		}
	}

	public void onHomeKeyPressed() {
		Log.i("lzkjApp", "Home key press");
		// Ends the alarm the same way a second back press does.
		finishAlarm();
	}

}
