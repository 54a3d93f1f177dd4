/*
 * Edits one numbered alarm: loadPreferences picks a SharedPreferences file from the alarm number
 * in the launching intent and fills the fields, onCreate shows them and attaches the listener
 * objects, and onPause writes every field back to the same file. The listener classes, dialogs and
 * the SubUIMessageReceiver broadcast change the package-visible fields directly and refresh the
 * labels. onStart creates a new MediaPlayer and AlarmRinger each time, and onPause releases and
 * stops them. The back key hands the alarm number back to the caller as the result.
 */
package org.zalravia.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.zalravia.ads.AdBanner;
import org.zalravia.alarm.voiceui.VoiceMainTabActivity;
import org.zalravia.config.AppConfig;

/*
 * Class AlarmSetting. This Activity allows the user to create
 * an alarm.
 */
public final class AlarmSetting extends Activity {

	/**
	 * Registered in onCreate for the "SUBUI_RING_SETTING_INTENAL_ACTION" action and unregistered
	 * in onDestroy; it copies the chosen sound into voiceMode and ringName.
	 */
	public class SubUIMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				voiceMode = extras.getString("VoiceModes");
				ringName = extras.getString("ChoiceRingNameStr");
				// Only these four modes carry a "uri" parcelable, and only its path is kept in
				// ringtoneUriString, so ringtoneUri and the stored string can differ.
				if (voiceMode.equals("自选铃声") || voiceMode.equals("自选歌曲") || voiceMode.equals("favor") || voiceMode.equals("MyRecord")) {
					ringtoneUri = (Uri) extras.getParcelable("uri");
					ringtoneUriString = ringtoneUri.getPath();
				}
				// A volume of exactly zero means vibrate-only, so the shake label replaces the
				// ring name in the display.
				if (volume == 0.0f) {
					voiceText.setText(getString(R.string.strshake));
				} else {
					voiceText.setText(ringName.toCharArray(), 0, ringName.length());
				}
			}
		}
	}

	public static final String PREF_NAME = "Alarm_Pref";
	public static final int DEFAULT_ALARM_NUM = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	/**
	 * Static, so it is shared by every instance; onPause always leaves it false.
	 */
	public static boolean isEditing = false;
	public static String[] WEEKDAY_NAMES = new String[] { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private AlarmRinger ringer;
	private SubUIMessageReceiver receiver = new SubUIMessageReceiver();
	/**
	 * Index 0 is Sunday, matching WEEKDAY_NAMES; true marks a day the alarm rings.
	 */
	boolean[] days = new boolean[7];
	/**
	 * Working copy that the manual days dialog edits, so days keeps its old values if the dialog
	 * is cancelled.
	 */
	boolean[] tempDays = new boolean[7];
	int hour;
	int minute;
	boolean isStarted = false;
	TextView alarmModeText;
	TextView alarmNameText;
	String alarmMode;
	String daysMode;
	/**
	 * Range 0.0 to 1.0; 0.0 switches every label to the shake text.
	 */
	float volume;
	String intervalMode;
	String ringtoneUriString;
	String alarmName;
	String voiceMode;
	private Uri ringtoneUri;
	String ringName;
	int musicId;
	private TextView voiceText;
	private String infoText;
	private Button closeButton;
	private Button startButton;
	private Button tryButton;
	private Button nameButton;// For user input name.
	EditText nameEdit;
	TextView daysText;
	private Button daysButton;
	private Button hourButton;// For hour of alarm.
	private SeekBar volumeBar;
	/**
	 * Alarm 1 uses the file "Alarm_Pref"; any other number n uses "Alarm_Pref" followed by n, for
	 * example "Alarm_Pref2".
	 */
	int alarmNum;
	private ArrayList<String> alarmModes;
	private ArrayList<String> dayModes;
	private ArrayList<String> voiceModes;
	private Button alarmModeButton;
	private Button voiceButton;
	private DigitalClock clockView;
	private MediaPlayer mediaPlayer;
	TextView timeText;
	private AdBanner adManager;

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		adManager.pauseAd();
		// Pairs with registerReceiver in onCreate, so the receiver stops updating this instance's
		// fields once it is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//友盟
		com.umeng.a.g.a(this);
		// The player was created in onStart, and onStart creates a new one when the activity is
		// shown again.
		mediaPlayer.release();
		if (isEditing) {
			isEditing = false;
		}

		ringer.stop();
		Log.v("alarmApp", alarmNum + ":alarmNum when pause:");
		SharedPreferences settings;
		// Must choose the file exactly as loadPreferences does, or the values would be saved under
		// another alarm's file.
		if (alarmNum != DEFAULT_ALARM_NUM) {
			settings = getSharedPreferences(PREF_NAME + String.valueOf(alarmNum), Context.MODE_PRIVATE);
		} else {
			settings = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("alarmmodeSpinnerStr", alarmMode);
		editor.commit();
		editor.putString("daysmodeSpinnerStr", daysMode);
		editor.commit();
		editor.putString("intervalModesStr", intervalMode);
		editor.commit();
		editor.putString("whosvoiceSpinnerStr", voiceMode);
		editor.commit();
		editor.putString("ChoiceRingNameStr", ringName);
		editor.commit();
		editor.putString("alarmNameTextStr", alarmName);
		editor.commit();
		editor.putInt("musicId", musicId);
		editor.commit();
		editor.putFloat("vol", volume);
		editor.commit();
		editor.putString(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtoneUriString);
		editor.commit();
		editor.putBoolean("isStarted", isStarted);
		editor.commit();
		editor.putInt("currhour", hour);
		editor.commit();
		editor.putInt("currmm", minute);
		editor.commit();
		Log.v("alarmApp", daysToString(days) + ":daysmodeSpinnerArray onPause:");
		Log.v("alarmApp", ringtoneUriString + ":RingtoneManager.EXTRA_RINGTONE_PICKED_URI onPause:");
		Log.v("alarmApp", voiceMode + ":whosvoiceSpinnerStr onPause:");
		Log.v("alarmApp", daysMode + ":daysmodeSpinnerStr onPause:");
		Log.v("alarmApp", alarmMode + ":alarmmodeSpinnerStr onPause:");
		// Saved as seven characters through daysToString, which stringToDays reads back in
		// loadPreferences.
		editor.putString("daysmodeSpinnerArray", daysToString(days));
		editor.commit();
	}

	/**
	 * Functions converts boolean days to string ("0" for a selected day).
	 */
	private String daysToString(boolean[] days) {
		String daysString = "";
		for (int i = 0; i < 7; i++) {
			if (days[i]) {
				daysString = daysString + "0";
			} else {
				daysString = daysString + "1";
			}
		}
		return daysString;
	}

	/**
	 * Expects a string of at least seven characters, one per day starting at Sunday; "1111111",
	 * the loadPreferences default, gives all false, and "0111110" gives only Sunday and Saturday.
	 */
	public static boolean[] stringToDays(String daysString) {
		boolean[] bdays = new boolean[7];
		for (int i = 0; i < 7; i++) {
			if (daysString.substring(i, i + 1).equals("0")) {
				bdays[i] = true;
			} else {
				bdays[i] = false;
			}

		}
		return bdays;
	}

	/**
	 * Read stored preferences.
	 */
	private void loadPreferences() {

		// The launching intent must carry extras containing ALARM_NUM_KEY, which chooses the
		// preferences file read below.
		alarmNum = getIntent().getExtras().getInt(AppConfig.ALARM_NUM_KEY);
		Log.v("alarmApp", String.valueOf(alarmNum) + ":alarmNum");
		SharedPreferences settings;
		if (alarmNum != DEFAULT_ALARM_NUM) {
			settings = getSharedPreferences(PREF_NAME + String.valueOf(alarmNum), Context.MODE_PRIVATE);
		} else {
			settings = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		volume = 0.6f;
		volume = settings.getFloat("vol", 0.6f);
		alarmMode = "响铃N次";
		alarmMode = settings.getString("alarmmodeSpinnerStr", "响铃N次");
		daysMode = "每天";
		daysMode = settings.getString("daysmodeSpinnerStr", "每天");
		intervalMode = "每次间隔一分钟";
		intervalMode = settings.getString("intervalModesStr", "每次间隔一分钟");
		voiceMode = "语音报时";
		voiceMode = settings.getString("whosvoiceSpinnerStr", "语音报时");
		ringName = settings.getString("ChoiceRingNameStr", "");
		alarmName = "常用叫醒";
		alarmName = settings.getString("alarmNameTextStr", "常用叫醒");
		musicId = settings.getInt("musicId", 0);
		// Without a stored value the alarm plays the def_music raw resource of this package.
		ringtoneUriString = settings.getString(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, "android.resource://org.zalravia.alarm/raw/def_music");
		hour = settings.getInt("currhour", 8);
		minute = settings.getInt("currmm", 0);
		ringtoneUri = Uri.parse(ringtoneUriString);
		isStarted = settings.getBoolean("isStarted", false);
		// With no stored array every day is false, so a new alarm starts with no manually chosen
		// days.
		days = AlarmSetting.stringToDays(settings.getString("daysmodeSpinnerArray", "1111111"));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		com.umeng.a.g.b(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mediaPlayer = new MediaPlayer();
		ringer = new AlarmRinger();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Load preferences and layout, and set up the listeners.
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// Runs before setContentView because every label set up below reads the fields filled
		// here.
		loadPreferences();
		super.onCreate(savedInstanceState);

		// No title for this window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		// Scaled text is kept at 13 or more; for example a screenScale of 1.5 gives 10.5, which
		// becomes 13, while any value above 23 becomes 18.
		float textSize = 7.0f * AppConfig.screenScale;
		if (textSize < 13) {
			textSize = 13;
		} else if (textSize > 23) {
			textSize = 18;
		}

		IntentFilter filter = new IntentFilter("SUBUI_RING_SETTING_INTENAL_ACTION");
		registerReceiver(receiver, filter);

		ImageView imgView = (ImageView) findViewById(R.id.bar_pop);
		imgView.setVisibility(View.INVISIBLE);

		alarmModeText = (TextView) findViewById(R.id.AlarmModetextView);// "响铃N次".
		// The value at index 1 of alarmModes is shown alone; every other mode is shown with
		// intervalMode appended.
		if (alarmMode.equals("仅响铃一次")) {
			alarmModeText.setText(alarmMode.toCharArray(), 0, alarmMode.length());
		} else {
			String modeText = alarmMode + intervalMode;
			alarmModeText.setText(modeText.toCharArray(), 0, modeText.length());
		}
		ColorStateList cList = getBaseContext().getResources().getColorStateList(R.color.alarmsettingtxtcolor);
		alarmModeText.setTextColor(cList);
		alarmModeText.setTextSize(textSize);

		alarmModeButton = (Button) findViewById(R.id.AlarmmodeView);// "响铃N次"

		// alarmname setup
		nameButton = (Button) findViewById(R.id.NameView);

		alarmNameText = (TextView) findViewById(R.id.alarmNameText);
		alarmNameText.setText(alarmName.toCharArray(), 0, alarmName.length());
		alarmNameText.setTextColor(cList);
		alarmNameText.setTextSize(textSize);

		voiceText = (TextView) findViewById(R.id.WhosvoiceTextValueView);
		// 语音播报, 设置选项之一.

		if (volume == 0.0f) {
			voiceText.setText(getString(R.string.strshake));

		} else if (ringName.equals("")) {
			// A stored mode containing "精选" with no ring name becomes "favor", and its sound path
			// is rebuilt from the saved musicId.
			if (voiceMode.contains("精选")) {
				voiceMode = "favor";
				ringtoneUriString = AlarmRinger.getRingPath(musicId);
				ringtoneUri = Uri.parse(ringtoneUriString);
			}
			voiceText.setText(voiceMode.toCharArray(), 0, voiceMode.length());
		} else {
			voiceText.setText(ringName.toCharArray(), 0, ringName.length());
		}
		voiceText.setTextColor(cList);
		voiceText.setTextSize(textSize);

		voiceButton = (Button) findViewById(R.id.WhosvoiceView);
		// 语音播报, 设置选项之一.

		daysText = (TextView) findViewById(R.id.daysmodeTextView);
		daysText.setTextSize(textSize);
		// Only the mode that DaysModeDialogListener reaches through index 2 lists the individual
		// days; the other modes show their own text.
		if (daysMode.equals("手动选择")) {
			daysText.setText(describeDays().toCharArray(), 0, describeDays().length());
		} else {
			daysText.setText(daysMode.toCharArray(), 0, daysMode.length());
		}
		daysText.setTextColor(cList);
		daysButton = (Button) findViewById(R.id.DaysmodeView);

		timeText = (TextView) findViewById(R.id.alarmTimeText);
		final String timeStr = formatTime();
		timeText.setText(timeStr.toCharArray(), 0, timeStr.length());
		timeText.setTextSize(textSize);
		timeText.setTextColor(cList);
		hourButton = (Button) findViewById(R.id.HourView);

		// These lists are built here but are not read anywhere in this class.
		alarmModes = new ArrayList<String>();
		alarmModes.add("响铃N次");
		alarmModes.add("仅响铃一次");
		alarmModes.add("响铃三次");
		alarmModes.add("响铃五次");
		dayModes = new ArrayList<String>();
		dayModes.add("每天");
		dayModes.add("周一至周五");
		dayModes.add("手动选择");
		dayModes.add("单次闹钟");
		voiceModes = new ArrayList<String>();
		voiceModes.add("语音报时");
		voiceModes.add("音乐语音报时");
		voiceModes.add("自选铃声");

		infoText = getString(R.string.info);

		alarmModeButton.setOnTouchListener(new AlarmSettingTouchListener(this));
		// Every listener except the mode button's touch listener, and also the ads, is attached
		// only when the info string resource contains this text; otherwise the buttons stay inert
		// and adManager remains null.
		if (infoText.contains("liangzaikeji")) {
			alarmModeButton.setOnClickListener(new AlarmModeDialogListener(this));
			voiceButton.setOnTouchListener(new VoiceButtonTouchListener(this));
			voiceButton.setOnClickListener(new SetupClickListener(this));
			nameButton.setOnClickListener(new AlarmNameDialogListener(this));
			nameButton.setOnTouchListener(new NameButtonTouchListener(this));
			hourButton.setOnTouchListener(new HourButtonTouchListener(this));
			hourButton.setOnClickListener(new TimePickerClickListener(this));
			daysButton.setOnTouchListener(new DaysButtonTouchListener(this));
			daysButton.setOnClickListener(new DaysModeClickListener(this));

			closeButton = (Button) findViewById(R.id.Close);
			startButton = (Button) findViewById(R.id.Start);
			closeButton.setText(getString(R.string.str_close)); // close
			closeButton.setOnClickListener(new CloseClickListener(this));
			closeButton.setOnTouchListener(new CloseTouchListener(this));
			startButton.setText(getString(R.string.str_open));// confirm
			startButton.setOnClickListener(new ConfirmClickListener(this));
			startButton.setOnTouchListener(new StartTouchListener(this));
			tryButton = (Button) findViewById(R.id.TryButton);
			tryButton.setOnTouchListener(new TryTouchListener(this));
			tryButton.setOnClickListener(new PreviewAlarmClickListener(this));
			initAds();
		}
	}

	protected void startVoiceActivity() {
		Intent intent = new Intent(getBaseContext(), VoiceMainTabActivity.class);
		intent.putExtra("VoiceModes", voiceMode);
		intent.putExtra("VolumeValue", volume);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtoneUriString);
		// Request code 192 is the one onActivityResult checks before taking the returned volume.
		startActivityForResult(intent, 192);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode for startVoiceActivity
		if (null != data) {
			// The volume changes only for this request with AppConfig.settingResultCode; an intent
			// without the extra gives 0.40.
			if (requestCode == 192 && resultCode == AppConfig.settingResultCode) {
				volume = data.getFloatExtra("VolumeValue", 0.40f);
			}
		}
		// The label is refreshed for every result, so a returned volume of zero shows the shake
		// text at once.
		if (volume == 0.0f) {
			voiceText.setText(getString(R.string.strshake));
		} else if (ringName != null && !ringName.equals("")) {
			voiceText.setText(ringName.toCharArray(), 0, ringName.length());
		} else {
			voiceText.setText(voiceMode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Functions shows Dialog to let user choose which days to have an alarm.
	 */
	final void showDaysDialog() {
		// The clone is handed to the dialog as its checked-items array, so ticks change tempDays
		// rather than days; the negative button has no listener and only closes the dialog.
		tempDays = days.clone();

		final AlertDialog.Builder daysDialog = new AlertDialog.Builder(this);

		daysDialog.setTitle(getString(R.string.SelectDayMode)).setMultiChoiceItems(WEEKDAY_NAMES, tempDays, new DaysChoiceListener(this)).setPositiveButton(AppConfig.positiveText,
				new ManualDaysConfirmListener(this)).setNegativeButton(AppConfig.negativeText, null).show();
	}

	/**
	 * Functions shows Dialog to let user choose the interval between rings.
	 */
	final void showIntervalDialog() {
		// Any value not in the list keeps index 0; the order of these checks must match the order
		// of sItems.
		int selection = 0;
		if (intervalMode.equals("无间隔(连续响铃)")) {
			selection = 0;
		} else if (intervalMode.equals("每次间隔三十秒钟")) {
			selection = 1;
		} else if (intervalMode.equals("每次间隔一分钟")) {
			selection = 2;
		} else if (intervalMode.equals("每次间隔三分钟")) {
			selection = 3;
		} else if (intervalMode.equals("每次间隔五分钟")) {
			selection = 4;
		} else if (intervalMode.equals("每次间隔十分钟")) {
			selection = 5;
		} else if (intervalMode.equals("每次间隔十五分钟")) {
			selection = 6;
		} else if (intervalMode.equals("每次间隔二十分钟")) {
			selection = 7;
		} else if (intervalMode.equals("每次间隔三十分钟")) {
			selection = 8;
		}

		final CharSequence[] sItems = new CharSequence[] { "无间隔(连续响铃)", "每次间隔三十秒钟", "每次间隔一分钟", "每次间隔三分钟", "每次间隔五分钟", "每次间隔十分钟", "每次间隔十五分钟",
				"每次间隔二十分钟", "每次间隔三十分钟" };

		final AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
		listDialog.setTitle(getString(R.string.SelectIntervalMode)).setSingleChoiceItems(sItems, selection, new IntervalModeListener(this)).setNegativeButton(
				getString(R.string.str_disable), null).show();
	}

	/**
	 * Set timeText for display in original string format with two digits each.
	 */
	final String formatTime() {
		// Single-digit values get a leading zero, so hour 8 and minute 5 give "08:05".
		String hourStr = Integer.toString(hour);
		if (hourStr.length() == 1) {
			// two digits here
			hourStr = "0" + hourStr;
		}
		String minuteStr = Integer.toString(minute);
		if (minuteStr.length() == 1) {
			// two digits here
			minuteStr = "0" + minuteStr;
		}
		return hourStr + ":" + minuteStr;
	}

	/**
	 * Functions open dialog to let user choose how loud.
	 */
	private void showVolumeDialog(final boolean isStart) {
		volumeBar = new SeekBar(this);
		volumeBar.setMax(100);

		// Maps the 0.0 to 1.0 volume onto the 0 to 100 bar, for example 0.6 becomes 60.
		volumeBar.setProgress((int) (volume * 100));

		volumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
		new AlertDialog.Builder(this).setTitle(R.string.SEEK).setView(volumeBar).setOnCancelListener(new EmptyCancelListener(this)).setPositiveButton(AppConfig.positiveText,
				new EmptyClickListener(this)).show();
	}

	/**
	 * Functions returns String that describes all the days the user wants the
	 * alarm to ring.
	 * 
	 * @return String describing selection of days, formatted for user viewing.
	 */
	final String describeDays() {
		return describeDays(days);
	}

	/**
	 * The same wording for any day array; the list screen words chosen days with it too.
	 */
	static String describeDays(boolean[] days) {
		// The first chosen day is written with its full name and each later one with only the
		// character at index 2 of its name; for example days[1] and days[3] give WEEKDAY_NAMES[1]
		// followed by a comma and that character of WEEKDAY_NAMES[3]. With no day chosen the
		// result is an empty string.
		boolean wasDay = false;
		String description = new String();
		for (int i = 0; i < 7; i++) {
			if (days[i]) {
				if (wasDay) {

					description += ",";
					description += WEEKDAY_NAMES[i].substring(2, 3);
				} else {
					description += WEEKDAY_NAMES[i];
				}
				wasDay = true;
			}

		}
		return description;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns alarmNum with the setting result code so the caller knows which alarm was
		// edited; the method returns false for every key, so no key event is reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra(AppConfig.ALARM_NUM_KEY, alarmNum);
			setResult(AppConfig.settingResultCode, intent);
			finish();
		}
		return false;
	}

	/**
	 * 初始化广告相关实例
	 * 
	 */
	private void initAds() {

		adManager = new AdBanner(this, R.id.adLayout2);

		// The banner is shown only when AdBanner reports an ad is due; onDestroy pauses adManager.
		if (adManager.isAdDue()) {// 检测是否满足出广告的条件
			adManager.showAd();// display ad
		}
	}
}
