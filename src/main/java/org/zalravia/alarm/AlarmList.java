/*
 * Runs the main alarm screen: it builds one list row per alarm from that alarm's SharedPreferences
 * file, shows each row as on or off, and reports alarms whose stored trigger time has already
 * passed. onCreate creates the storage folders and copies the bundled tracks, then reads the saved
 * preferences and fills AlarmAdapter through loadAlarms and loadAlarmInfo. Each row bind calls
 * applyAlarm, which either schedules a CallAlarm broadcast through scheduleAlarm or cancels it
 * through cancelAlarm, and writes the result back to the preferences. onActivityResult reloads a
 * single edited alarm into the adapter. State is shared through static AppConfig fields and the
 * "Alarm_Pref" preference files.
 */
package org.zalravia.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.zalravia.ads.AdBanner;
import org.zalravia.config.AppConfig;
import org.zalravia.util.NotificationHelper;
import org.zalravia.util.TimeReportScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmList extends Activity {
	public static final int ALARM_ID_MAIN = 1;
	public static final int ID_SECOND = 2;
	public static final int ID_THIRD = 4;
	private static final int DEFAULT_ALARM_COUNT = 3;
	private static final int MAX_ALARM_COUNT = 5;

	/**
	 * Both flags are static, so every instance of this activity sees the same values; onKeyDown
	 * sets them to true on the first back press.
	 */
	static Boolean backPressedOnce = false;
	static Boolean exitTaskScheduled = false;
	private ListView alarmListView; // 闹钟列表view
	private AlarmAdapter alarmAdapter;
	PopupWindow popupWindow;
	ImageView barPopView;

	private RelativeLayout titleLayout;
	ImageView  ontimeReportView;
	Intent settingIntent;

	protected SeekBar volumeSeekBar;
	protected CheckBox reportByRingCheckBox;
	
	/**
	 * Loaded in onCreate from the "onTimeReport" key of the main preferences. It picks the title
	 * icon, decides whether the hourly reports are scheduled at start, and fills the open or
	 * closed status in showOnTimeDialog's title.
	 */
	boolean onTimeReport;
	
	private AdBanner adManager;

	/**
	 * Filled by loadColors in onCreate before the adapter is attached; updateRowState uses the
	 * first for started alarms and the second for stopped ones.
	 */
	ColorStateList colorWhenOpen;
	ColorStateList colorWhenClosed;
	
	TimerTask exitTask;
	/**
	 * One Timer per activity instance; onKeyDown uses it to run the exit task 2000 ms after the
	 * first back press.
	 */
	Timer    timer = new Timer();  

	/**
	 * Adapter for the alarm ListView. Each row is a map built by loadAlarmInfo, and binding a row
	 * also re-applies that alarm to AlarmManager through updateRowState.
	 */
	public class AlarmAdapter extends BaseAdapter {
		protected LayoutInflater inflater;
		private Context context;
		final AlarmList alarmList = AlarmList.this;
		/**
		 * Each map holds "info" (time and name), "info1" (mode summary), "alarmId" (Integer),
		 * "alarmStarted" (Boolean) and "alarmStartTime" (next trigger in epoch milliseconds).
		 */
		public List<Map<String, Object>> alarms;

		public AlarmAdapter(Context context) {
			super();
			alarms = new ArrayList<Map<String, Object>>();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public void refreshPlaceholder() {
		}

		@Override
		public int getCount() {
			return alarms.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's map itself, so a caller that changes it changes the adapter's
			// data.
			return alarms == null ? null : alarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 用户自定义的ListView各项控件
		public final class ViewHolder {
			public TextView alarmNameText; // 闹钟名称，可从settings里读取
			public TextView alarmTimeText;
			public ImageView checkIcon;
			public ImageView alarmIcon;
			public boolean alarmStarted;
			protected Integer alarmId;
			public int position;
		}

		/* 创建用户定制化列表 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A view is inflated and its child views looked up only when there is nothing to
			// recycle; recycled views bring their ViewHolder back through getTag.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.main_alarm_list_view_line, null);
				holder.alarmNameText = (TextView) convertView
						.findViewById(R.id.AlarmText11);
				holder.alarmTimeText = (TextView) convertView
						.findViewById(R.id.AlarmText12);
				holder.alarmIcon = (ImageView) convertView
						.findViewById(R.id.ImageView1);
				holder.checkIcon = (ImageView) convertView
						.findViewById(R.id.checkBox1LL);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The holder fields are refreshed from the row map on every bind, because a recycled
			// view still holds the values of the row it showed before.
			holder.position = position;

			holder.alarmStarted = (Boolean) alarms.get(position)
					.get("alarmStarted");
			holder.alarmId = (Integer) alarms.get(position).get("alarmId");
			holder.alarmNameText.setText((String) alarms.get(position).get(
					"info"));
			holder.alarmTimeText.setText((String) alarms.get(position).get(
					"info1"));

			// The holder is also set as the tag of both icons, so code that only has an icon view
			// can reach its row's holder.
			holder.checkIcon.setTag(holder);
			holder.alarmIcon.setTag(holder);
			// The state is applied before the listeners are bound. It also has a side effect:
			// applyAlarm runs without a toast or notification, so every time a row is drawn, a
			// started alarm is rescheduled and its next time stored, and a stopped one is
			// cancelled.
			updateRowState(holder);
			bindRowListeners(holder);

			return convertView;
		}

		/**
		 * New listener objects are created on each bind and replace the ones left on a recycled
		 * view; each gets this adapter, and the touch listeners also get the row's holder.
		 */
		private void bindRowListeners(ViewHolder holder) {
			holder.alarmIcon.setBackgroundResource(R.drawable.alarmone);
			holder.alarmIcon.setOnClickListener(new AlarmAddClickListener(this));
			    holder.alarmIcon
					.setOnTouchListener(new AlarmItemTouchListener(this, holder));
			holder.checkIcon
					.setOnTouchListener(new AlarmCheckTouchListener(this, holder));
			holder.checkIcon
					.setOnClickListener(new AlarmToggleClickListener(this));
		}

		/**
		 * Syncs AlarmManager with the row's started flag, then colors the row: the "gou" check
		 * drawable and open color when started, the "cha" drawable and closed color when stopped.
		 */
		private void updateRowState(ViewHolder holder) {
			applyAlarm(holder.alarmId, AlarmList.this, holder.alarmStarted,
					false);
			holder.alarmIcon.setBackgroundResource(R.drawable.alarmone);
			if (!holder.alarmStarted) {
				holder.checkIcon.setBackgroundResource(R.drawable.cha);
				holder.alarmNameText.setTextColor(colorWhenClosed);
				holder.alarmTimeText.setTextColor(colorWhenClosed);
			} else {
				holder.checkIcon.setBackgroundResource(R.drawable.gou);
				holder.alarmNameText.setTextColor(colorWhenOpen);
				holder.alarmTimeText.setTextColor(colorWhenOpen);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Rebuilds the list from the preferences, replacing any rows already held. Each
		 * missed-alarm text is appended to the caller's list in id order, so the caller can decide
		 * how many to show.
		 */
		public void loadAlarms(List<String> missedSchedule) {
			alarms.clear();
			String defautDisplay = context.getString(R.string.defautDisplay);

			// load default alarm
			for (int id = ALARM_ID_MAIN; id <= AppConfig.alarmCount; id++) {
				Map<String, Object> alarm = new HashMap<String, Object>();
				String miss = loadAlarmInfo(alarm, defautDisplay, id);
				if (miss != "") {
					missedSchedule.add(miss); 
				}
				alarms.add(alarm);
			}

		}

		/**
		 * The matching map is cleared and refilled in place, so the row keeps its position and
		 * object identity. When no row has the new map's alarmId, nothing changes.
		 */
		public void updateAlarm(Map<String, Object> newAlarm) {
			for (Map<String, Object> alarmToUpdate : alarms) {
				if (alarmToUpdate.get("alarmId")
						.equals(newAlarm.get("alarmId"))) {
					alarmToUpdate.clear();
					alarmToUpdate.putAll(newAlarm);
					break;
				}
			}

		}

		public void filterAlarms(String today, String tomorrow) {
			for (Map<String, Object> alarm : alarms) {

			}
		}
	}

	@Override
	protected void onDestroy() {
		adManager.saveLastAdType();
		adManager.pauseAd();
		super.onDestroy();
	}
	
	/**
	 * Fills the given map with one alarm's display and schedule data read from its preference
	 * file. It returns the alarm's "name hh:mm" text when the alarm is marked started and its
	 * stored trigger time is already past, and an empty string otherwise.
	 */
	public String loadAlarmInfo(Map<String, Object> alarm, String defautDisplay,
			int id) {

		SharedPreferences preference;
		// Alarm 1 uses the file "Alarm_Pref"; any other id appends the number, so alarm 2 reads
		// "Alarm_Pref2". applyAlarm uses the same naming.
		if (id != ALARM_ID_MAIN) {
			preference = this.getSharedPreferences("Alarm_Pref" + String.valueOf(id),
					Context.MODE_PRIVATE);
		} else {
			preference = this.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
		}

		// These defaults stay in the map only when no preference file is available: a stopped
		// alarm named with the default text plus its id, at "00:00", with a start time of -1.
		Boolean alarmStarted = false; // false default, no running alarm but set
										// before.

		String alarmName = defautDisplay + String.valueOf(id);
		String alarmTime = "00:00";
		int hh = 0;
		int mm = 0;
		String missed = "";
		long alarmStartTime = -1; // -1 default


		if (preference != null) {
			alarmName = preference.getString("alarmNameTextStr", alarmName);
			hh = preference.getInt("currhour", 0);
			mm = preference.getInt("currmm", 0);

			// Hours and minutes are padded to two digits, so hh 7 and mm 5 become "07:05" while 12
			// and 30 stay "12:30".
			String hhStr = (hh > 9 ? String.valueOf(hh) : ("0" + String
					.valueOf(hh)));
			String mmStr = (mm > 9 ? String.valueOf(mm) : ("0" + String
					.valueOf(mm)));

			alarmTime = hhStr + ":" + mmStr; // 下次运行时间
			alarmStarted = preference.getBoolean("isStarted", false);

			// in android, alarmStarted may true, but all alarm has timeout.
			long thisalarmTimeInmile = preference.getLong("thisalarmTimeInmile", 0);
			// A stored trigger time of 0 means the alarm was never scheduled, so only a started
			// alarm with a nonzero, already-passed time counts as missed.
			if (alarmStarted && thisalarmTimeInmile != 0) {
				if (System.currentTimeMillis() > thisalarmTimeInmile) {
					missed = alarmName + " " + alarmTime; // missed alarm
				}
			}
			
			String daysmodeSel = preference.getString("daysmodeSpinnerStr", "每天");
			boolean setDayMode = daysmodeSel.equals("手动选择");
			boolean setDayArray[] = new boolean[7];
			String daysDisplay = daysmodeSel;
			// In manual day mode a seven-character day string is read (default "1111111") and
			// turned into the day array plus a readable day description; other modes keep an
			// all-false array and show the mode text itself.
			if (setDayMode) {
				String daysmodeArr = preference.getString("daysmodeSpinnerArray", "1111111");
				setDayArray =  AlarmSetting.stringToDays(daysmodeArr);
				daysDisplay = AlarmSetting.describeDays(setDayArray);
			}
			
			String amode =  preference.getString("alarmmodeSpinnerStr", "响铃N次");
			
			// The next trigger time is computed from the current clock on every load, not read
			// from the stored trigger time.
			alarmStartTime = computeNextAlarmTime(hh, mm, daysmodeSel, setDayArray);
			
			String imode =  preference.getString("intervalModesStr", "");
			// The mode summary is shown only when an interval mode has been saved; otherwise the
			// second text line is empty.
			if (imode.equals("")){
				alarm.put("info1", "");
			}else{
				alarm.put("info1", formatModeInfo(daysDisplay, amode, imode, setDayArray));
			}
			
		}
		// The first text line starts with the padded time, for example "07:05 " followed by the
		// alarm name.
		alarm.put("info", alarmTime + " " + alarmName); // 闹钟运行时间和姓名
		alarm.put("alarmId", id);

		alarm.put("alarmStarted", alarmStarted);
		alarm.put("alarmStartTime", alarmStartTime);
		return missed;  
	}

	// Builds "days/alarm mode[/interval]"; the interval is left out when the alarm rings only once.
	private String formatModeInfo(String daysmodeSel, String amode, String imode, boolean[] setDayArray) {
		if (daysmodeSel.length() == 0) {
			return "";
		}
		String days = daysmodeSel.equals("手动选择") ? AlarmSetting.describeDays(setDayArray) : daysmodeSel;
		if (amode.equals("仅响铃一次")) {
			return days + "/" + amode;
		}
		return days + "/" + amode + "/" + imode;
	}
	
	/**
	 * Finds the next moment at hh:mm on an enabled day. It starts from today at that time, moves
	 * to tomorrow if that moment is already past, then adds one day at a time while isDayEnabled
	 * rejects the day. Example: at 08:30 on a Friday with 07:00 in the weekday mode, Saturday is
	 * tried first and the result is Monday 07:00.
	 */
	public static long computeNextAlarmTime(int hh, int mm, String daysmodeSel, boolean[] setDayArray)
	{
		int attempts = 0;
		Calendar currentDate = Calendar.getInstance();
		currentDate.setTimeInMillis(System.currentTimeMillis());
		Date now = currentDate.getTime();
		
		currentDate.set(Calendar.HOUR_OF_DAY, hh);
		currentDate.set(Calendar.MINUTE, mm);
		currentDate.set(Calendar.SECOND, 0);
		currentDate.set(Calendar.MILLISECOND, 0);

		Date selTime = currentDate.getTime();

		// An equal time is not before now, so a time set for exactly the current minute, with
		// seconds cleared, lands today only if now is still within that zeroed instant; otherwise
		// it moves to tomorrow.
		if (selTime.before(now)) {
			currentDate.add(Calendar.DATE, 1);
		}

		// At most eight days are added; if no enabled day is found by then, the day reached last
		// is returned anyway, so an all-false manual array still yields a time.
		while (++attempts <= 8) {
			if (isDayEnabled(currentDate, daysmodeSel,setDayArray) == false)  {
				currentDate.add(Calendar.DATE, 1);
			}else {
				break;
			}
		}
		return currentDate.getTimeInMillis();
	}

	/**
	 * Decides whether the calendar's weekday is allowed by the day mode: the mode checked first
	 * allows only Monday to Friday, manual mode reads the day array, and any other string allows
	 * every day.
	 */
	public static boolean isDayEnabled(Calendar currentDate, String daysmodeSel, boolean[] setDayArray) {
		boolean setDayMode = false;
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index runs from 0 for
		// Sunday to 6 for Saturday, matching the order of the seven-entry day array.
		int hitDayIndex = currentDate.get(Calendar.DAY_OF_WEEK) - 1;
		if (hitDayIndex < 0) {
			hitDayIndex = 0;
		}

		if (daysmodeSel.equals("周一至周五")) {
			// Indexes 1 to 5 are Monday to Friday; Sunday (0) and Saturday (6) are rejected.
			if (hitDayIndex <= 5 && hitDayIndex != 0) {
				setDayMode = true;
			} else {
				setDayMode = false;
			}
		} else if (daysmodeSel.equals("手动选择")) {
			// Manual mode needs an array of at least seven entries, otherwise Saturday's index 6
			// is out of bounds.
			setDayMode = setDayArray[hitDayIndex];
		} else { // 每天模式
			setDayMode = true;
		}
		return setDayMode;
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.g.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.g.a(this);
		// The notification flag is written synchronously with commit each time the screen pauses,
		// so a change made in the settings dialog is kept for the next onCreate.
		SharedPreferences mainPref = this.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
		mainPref.edit().putBoolean("notification", notification).commit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (adManager.isAdDue()) {
			adManager.showAd();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
			// onStart runs after onCreate has loaded the notification flag from the preferences,
			// so the saved choice decides whether the notification is shown.
			if (notification) {
				showNotification();
			}
			// The value is written back with its default, so after the first start the
			// "autoNotifTime" key exists and holds true unless changed.
			SharedPreferences notifTimePref = this.getSharedPreferences("autoNotifTime", Context.MODE_PRIVATE);
			boolean autoNotifTime = notifTimePref.getBoolean("autoNotifTime", true);
			notifTimePref.edit().putBoolean("autoNotifTime", autoNotifTime).commit();
	}

	/**
	 * On the first start the banner is either shown, when it is due, or its start counter is
	 * increased; onRestart shows it later when it becomes due.
	 */
	private void initAd() {
		adManager = new AdBanner(this, R.id.adLayout);
		if (adManager.isAdDue()) {
			adManager.showAd();
		}else {
			adManager.incrementStartCount();
		}
	}

	final void showNotification() {
		NotificationHelper.showNotification(getBaseContext());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Folders and tracks are prepared before any layout is set, so AppConfig.musicDir and
		// recordDir hold their paths before the rest of onCreate runs.
		this.prepareMusicFiles();
		// The no-title feature must be requested before setContentView; requesting it after
		// content is set throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.readScreenMetrics();
		this.setContentView(R.layout.mainlist);

		// initUmeng can replace AppConfig.adAddr and adPicAddr, so the log lines below show the
		// values after that replacement.
		this.initUmeng();
		this.bindTitleViews();
		loadColors();

		AppConfig.packageName = getPackageName();

		Log.v("alarmApp", "my ad addr:" + AppConfig.adAddr);
		Log.v("alarmApp", "my ad pic addr:" + AppConfig.adPicAddr);

		settingIntent = new Intent(this, AlarmSetting.class);

		ontimeReportView = (ImageView) findViewById(R.id.ontime_report_iv);
		SharedPreferences preference;
		preference = this.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
		this.onTimeReport = false;
		this.onTimeReport = preference.getBoolean("onTimeReport", false);

		// The title icon reflects the stored hourly-report switch: the "on" image when enabled,
		// the "off" image otherwise.
		if (this.onTimeReport) {
			ontimeReportView.setBackgroundResource(R.drawable.ontime_report_on);
		} else {
			ontimeReportView.setBackgroundResource(R.drawable.ontime_report_off);
		}
		
		ontimeReportView.setOnClickListener(new OnTimeReportClickListener(this));
		ontimeReportView.setOnTouchListener(new OnTimeReportTouchListener(this));
		
		SharedPreferences prefMain;
		prefMain = this.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
		this.notification = true;
		// The notification flag defaults to true when it has never been saved; onPause saves it
		// again.
		this.notification = prefMain.getBoolean("notification", true);
		
		this.onTimeReport = false;
		this.onTimeReport = prefMain.getBoolean("onTimeReport", false);
		
		String int_choice_items = prefMain.getString("intTimeSelectedItems", "");
		
		// Volume falls back to AppConfig.defaultOnTimeVolume, and speech reporting defaults to
		// true.
		onTimeVolume = prefMain.getFloat("onTimeReportVol", AppConfig.defaultOnTimeVolume);
		onTimeReportBySpeech = prefMain.getBoolean("onTimeReportBySpeech", true);
		
		// A saved selection string replaces the shared AppConfig.onTimeSelectedItems array; with
		// no saved string the array keeps its current value.
		if (int_choice_items.equals("") == false) {
			boolean[] selected = TimeReportScheduler.getInstance().parseTimeSelection(int_choice_items);
			AppConfig.onTimeSelectedItems = selected;
		}
	
		// Hourly reports are scheduled only when the stored switch is on, using whatever selection
		// AppConfig holds at this point.
		if (this.onTimeReport) {
			TimeReportScheduler.getInstance().schedule(this, AppConfig.onTimeSelectedItems);			
		}
		
		alarmListView = (ListView) findViewById(R.id.genAlarmListView);
		alarmListView.setCacheColorHint(Color.TRANSPARENT); 

		
		alarmAdapter = new AlarmAdapter(getBaseContext());
		// load alarm form setting.
		List<String> missedSchedule = new ArrayList<String>();
		alarmAdapter.loadAlarms(missedSchedule);
		// Only the first missed alarm, the lowest id, is named in the dialog title, even when
		// several were missed.
		if (missedSchedule.size() > 0) {
			String title = getString(R.string.missAlarm) + missedSchedule.get(0);
			new AlertDialog.Builder(this).setTitle(title)
					.setMessage(R.string.missAlarmReason)
					.setPositiveButton(R.string.returnn, new MissAlarmOkListener(this))
					.show();
		}
		
		// Attaching the adapter triggers getView for the visible rows, which re-applies each of
		// those alarms to AlarmManager.
		alarmListView.setAdapter(alarmAdapter);

		alarmListView.setSelector(R.drawable.list_selector);
		
		this.initAd();
	
	}

	private void loadColors() {
		Resources res = this.getBaseContext().getResources();
		colorWhenOpen = res.getColorStateList(R.color.alarmmaintxtcolor_whenInOpen);
		colorWhenClosed = res.getColorStateList(R.color.alarmmaintxtcolor_whenInClose);
	}

	
	/**
	 * Finds the title bar views and connects the popup icon to its click listener.
	 */
	private void bindTitleViews() {
		this.barPopView = (ImageView) findViewById(R.id.bar_pop);
		this.titleLayout = (RelativeLayout) findViewById(R.id.includeTitle);
		this.barPopView.setOnClickListener(new BarPopClickListener(this));
	}

	/**
	 * Config values read by key replace AppConfig.adAddr, adPicAddr and whichAd only when they are
	 * non-empty. The "WHICH_AD2" value is parsed as an int, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private void initUmeng() {
		feedbackAgent = new com.umeng.fb.a_2(this);
		feedbackAgent.c();
		com.umeng.update.c.c(false);
		com.umeng.update.c.c(this);
		com.umeng.a.g.d(this);

		String ad_web = com.umeng.a.g.e(this, AppConfig.adWebConfigKey);
		if (ad_web.equals("") == false) {
			AppConfig.adAddr = ad_web;
		}

		String ad_pic = com.umeng.a.g.e(this, AppConfig.adPicConfigKey);

		if (ad_pic.equals("") == false) {
			AppConfig.adPicAddr = ad_pic;
		}

		String which_ad = com.umeng.a.g.e(this, "WHICH_AD2");
		if (which_ad.equals("") == false) {
			AppConfig.whichAd = Integer.parseInt(com.umeng.a.g.e(this, "WHICH_AD2"));
		}		
	}

	/**
	 * Sets AppConfig.musicDir and recordDir to "Alarm_app/music" and "Alarm_app/record" under
	 * external storage, creating them when missing. The bundled tracks are copied only when the
	 * music folder exists.
	 */
	private void prepareMusicFiles() {
		Log.v("alarmApp", "initMusitData.");
		AppConfig.musicDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "Alarm_app"
				+ File.separator + "music";
		AppConfig.recordDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "Alarm_app"
				+ File.separator + "record";

		File musicDirFile = new File(AppConfig.musicDir);
		File recordDirFile = new File(AppConfig.recordDir);
		if (!musicDirFile.isDirectory()) {
			Log.v("alarmApp", "create dir in:" + AppConfig.musicDir);
			// If mkdirs reports failure, creation is tried once more; the outcome of the second
			// try is not checked.
			if (!musicDirFile.mkdirs()) {
				musicDirFile.mkdirs();
			}
		}
		if (!recordDirFile.isDirectory()) {
			Log.v("alarmApp", "create dir in:" + AppConfig.recordDir);
			if (!recordDirFile.mkdirs()) {
				recordDirFile.mkdirs();
			}
		}
		if (musicDirFile.exists()) {
			Log.v("alarmApp", "start copy music.");
			this.copyRawResource(R.raw.tuijianaa, AppConfig.musicDir
					+ File.separator + "特别推荐美妙闹铃" + ".mp3");
			this.copyRawResource(R.raw.tuijianbb, AppConfig.musicDir
					+ File.separator + "火爆MM叫你起床" + ".mp3");
			this.copyRawResource(R.raw.tuijiancc, AppConfig.musicDir
					+ File.separator + "醒清脆音乐" + ".mp3");
			this.copyRawResource(R.raw.tuijiandd, AppConfig.musicDir
					+ File.separator + "圣斗士主题曲" + ".mp3");
			this.copyRawResource(R.raw.tuijianee, AppConfig.musicDir
					+ File.separator + "火影忍者主题曲" + ".mp3");
			this.copyRawResource(R.raw.tuijianff, AppConfig.musicDir
					+ File.separator + "经典床头闹铃" + ".mp3");
			this.copyRawResource(R.raw.tuijiangg, AppConfig.musicDir
					+ File.separator + "圣诞小狗狗也来演奏" + ".mp3");
			this.copyRawResource(R.raw.tuijianhh, AppConfig.musicDir
					+ File.separator + "非常逼真的汽车鸣笛" + ".mp3");
			this.copyRawResource(R.raw.tuijianii, AppConfig.musicDir
					+ File.separator + "愤怒的小鸟来叫醒" + ".mp3");
		}
	}

	/**
	 * Copies one raw resource to the given path in 8192-byte chunks. Any exception is logged and
	 * swallowed, so one failed track does not stop the copies that follow.
	 */
	private void copyRawResource(int resId, String desPath) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			Log.v("alarmApp", "try cp:" + desPath);
			File alarmListFile = new File(desPath);
			// An existing file is never overwritten, so a track is copied until a copy succeeds and
			// replaced files are kept.
			if (!alarmListFile.exists()) {
				Log.v("alarmApp", "really cp:" + desPath);
				is = this.getResources().openRawResource(resId);
				fos = new FileOutputStream(desPath);
				byte[] buffer = new byte[8192];
				int count = 0;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
		} catch (Exception e) {
			Log.v("alarmApp", "e:" + e);
			e.printStackTrace();
			// The streams are closed and the partly copied track deleted, so the next start copies
			// it again.
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (Exception e1) {
			}
			new File(desPath).delete();
		}
	}

	/**
	 * Opens the hourly-report dialog. Its title shows whether reports are open or closed; its
	 * buttons switch reports on, switch them off, or open volume settings.
	 */
	protected void showOnTimeDialog(Context ctx) {
		String[] timeItems = ctx.getResources().getStringArray(R.array.int_time_items);
		String onTimeStatus = this.onTimeReport ? ctx.getString(R.string.str_ontime_open) : 
			ctx.getString(R.string.str_ontime_closed);
		// This field and the dialog share the AppConfig.onTimeSelectedItems array. The dialog writes
		// check changes straight into it.
		onTimeSelectedItems = AppConfig.onTimeSelectedItems;
		String dialogTitleStr = ctx.getString(R.string.str_ontime_alarm_time) + onTimeStatus;
		new AlertDialog.Builder(ctx)
				.setTitle(dialogTitleStr)
				.setMultiChoiceItems(timeItems, AppConfig.onTimeSelectedItems, 
						new OnTimeIntervalListener(this))
				.setPositiveButton(ctx.getString(R.string.str_open), new OnTimeReportOnListener(this))
				.setNeutralButton(ctx.getString(R.string.str_close), new OnTimeReportOffListener(this))
				.setNegativeButton(ctx.getString(R.string.setting), new VolumeSettingDialogListener(this))
				.show();
	}

	/**
	 * Records the screen size in pixels and a scale based on a 320-pixel height, so an
	 * 800-pixel-high screen gives a scale of 2.5.
	 */
	private void readScreenMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppConfig.screenWidth = metrics.widthPixels;
		AppConfig.screenHeight = metrics.heightPixels;
		AppConfig.screenScale = (metrics.heightPixels) / 320.0f;
	}
	
	/**
	 * Reads the alarm's full settings from its preference file and makes AlarmManager match the
	 * started flag. showAlertInfo adds the user feedback: a scheduled notification when the alarm
	 * is started, a toast when it is stopped.
	 */
	static void applyAlarm(int id, Context context,
			boolean alarmStarted, boolean showAlertInfo) {
		SharedPreferences preference;
			if (id != ALARM_ID_MAIN) {
				preference = context.getSharedPreferences("Alarm_Pref" + String.valueOf(id),
						Context.MODE_PRIVATE);
			} 
			else {
				preference = context.getSharedPreferences("Alarm_Pref", Context.MODE_PRIVATE);
			}
			// 取出参数
			String alarmName = preference.getString("alarmNameTextStr", "常用叫醒");
			int hh = preference.getInt("currhour", 0);
			int mm = preference.getInt("currmm", 0);
			
			String daysmodeSel = preference.getString("daysmodeSpinnerStr", "每天");
			boolean setDayMode = daysmodeSel.equals("手动选择");
			boolean setDayArray[] = new boolean[7];
			if (setDayMode) {
				String daysmodeArr = preference.getString("daysmodeSpinnerArray", "1111111");
				setDayArray =  AlarmSetting.stringToDays(daysmodeArr);
			}
			String amodeSpinnerStr = preference.getString("alarmmodeSpinnerStr", "响铃N次");
			String imodeSpinnerStr = preference.getString("intervalModesStr", "每次间隔一分钟");
			String musicFileUri = preference.getString(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, "android.resource://org.zalravia.alarm/raw/def_music");
			String whosvoiceSpinnerStr = preference.getString("whosvoiceSpinnerStr", "语音报时");

			String ringtoneName = preference.getString("ChoiceRingNameStr", "");
			float vol = preference.getFloat("vol", 0.9f);
			int musicId = preference.getInt("musicId", 0);
	
			long millsToAlarm = 0;
			// When started, the scheduled trigger time is stored as "thisalarmTimeInmile", which
			// loadAlarmInfo later compares with the clock to detect a missed alarm.
			if (alarmStarted) {	
				if (showAlertInfo) {
					NotificationHelper.scheduleNotification(context, hh, mm, daysmodeSel, setDayArray);
				}
				millsToAlarm = scheduleAlarm(amodeSpinnerStr,
						daysmodeSel, whosvoiceSpinnerStr, imodeSpinnerStr,
						musicFileUri, setDayArray,
						id, hh, mm, musicId, alarmName, vol, context, ringtoneName);
				
				preference.edit().putLong("thisalarmTimeInmile", millsToAlarm).commit();
			} else {
				if (showAlertInfo) {
					Toast.makeText(context, R.string.str_alarm_close, Toast.LENGTH_SHORT).show();
				}
				cancelAlarm(id, context);
			}
			// The started flag is stored last in both branches, so the preferences record what was
			// just applied.
			preference.edit().putBoolean("isStarted", alarmStarted).commit();
	}

	/**
	 * Builds the same broadcast PendingIntent that scheduleAlarm uses: same request code id, same
	 * CallAlarm component. Extras do not count for PendingIntent matching, so this cancels that
	 * alarm's pending broadcast.
	 */
	public static void cancelAlarm(int id, Context context) {
		Intent intTmpIntent = new Intent(context, CallAlarm.class);

		PendingIntent tmpAlarmSender = PendingIntent.getBroadcast(context, id,
				intTmpIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(tmpAlarmSender);
	}

	/**
	 * Computes the next trigger the same way as computeNextAlarmTime, but allows up to 1200 day
	 * steps. It then schedules a wake-up broadcast to CallAlarm that carries all the settings, and
	 * returns the trigger time in epoch milliseconds.
	 */
	protected static long scheduleAlarm(String amodeSpinnerStr, String dmodeSpinnerStr,
			String voiceSpinner, String imodeSpinnerStr, String musicFileUri,
			boolean[] setDayArray, int id, int hh,
			int mm, int musicId, String alarmNameStr, float vol, Context context, String ringName) {

		// Prepare parameters
		Calendar currentDate = Calendar.getInstance();
		currentDate.setTimeInMillis(System.currentTimeMillis());

		Date now = currentDate.getTime();
		currentDate.set(Calendar.HOUR_OF_DAY, hh);
		currentDate.set(Calendar.MINUTE, mm);
		currentDate.set(Calendar.SECOND, 0);
		currentDate.set(Calendar.MILLISECOND, 0);
		
		Date selTime = currentDate.getTime();
		if (selTime.before(now)) {
			currentDate.add(Calendar.DATE, 1);
		}
		
		int attempts = 0;
		while (attempts++ < 1200) {
			if (isDayEnabled(currentDate, dmodeSpinnerStr, setDayArray) == false)  {
				currentDate.add(Calendar.DATE, 1);
			}else {
				break;
			}
		}
				
		// Prepare an intent for calling.
		Intent callIntent = new Intent(context, CallAlarm.class);
		// Every setting is put into the intent, so the broadcast gets the alarm's values as they
		// were when it was scheduled.
		Bundle bundle = new Bundle();
		bundle.putString("alarmmodeSpinnerStr", amodeSpinnerStr);
		bundle.putString("daysmodeSpinnerStr", dmodeSpinnerStr);
		bundle.putString("whosvoiceSpinnerStr", voiceSpinner);
		bundle.putString("intervalModesStr", imodeSpinnerStr);
		bundle.putString(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, musicFileUri);
		bundle.putString("ChoiceRingNameStr", ringName);
		bundle.putString("alarmNameTextStr", alarmNameStr);
		bundle.putBooleanArray("daysmodeSpinnerArray", setDayArray);
		bundle.putFloat("vol", vol);

		bundle.putInt("id", id);
		bundle.putInt("musicId", musicId);
		bundle.putString("alarmNameTextStr", alarmNameStr);

		bundle.putInt("hour", hh);
		bundle.putInt("mm", mm);

		callIntent.putExtras(bundle);
		// FLAG_CANCEL_CURRENT with the alarm id as request code drops any earlier PendingIntent
		// for this alarm, leaving one pending broadcast per alarm id.
		PendingIntent pi = PendingIntent.getBroadcast(context, id, callIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// Start intent using alarm manager.
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, currentDate.getTimeInMillis(), pi);

		long milsToAlarm = currentDate.getTimeInMillis();
		Log.v("alarmApp", "AlarmManager start:"
				+ currentDate.getTime().toLocaleString());
 
		System.out.println(currentDate.getTime().toLocaleString());
		return milsToAlarm;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		// Item id 0 is reported as handled without any action; ids not listed return false, so
		// other handlers can process them.
		case 0:

			break;

		case R.id.action_setting:
			this.showSettingDialog();
			break;
		case R.id.action_feedback:
			feedbackAgent.f();
			break;
			
		case R.id.action_about:
			new AlertDialog.Builder(this).setTitle(R.string.myTitle)
					.setMessage(R.string.info)
					.setPositiveButton(R.string.returnn, new EmptyDialogClickListener(this))
					.show();
			break;

		case R.id.action_quit:
			this.finish();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	/**
	 * Saved by onPause, read by showSettingDialog as its first checkbox, and checked by onStart
	 * before showing the notification.
	 */
	boolean notification = true;
	boolean defaultEnabled = true;  
	boolean onTimeReportBySpeech;
	public float onTimeVolume = AppConfig.defaultOnTimeVolume;
	
	/**
	 * Replaced by the shared AppConfig.onTimeSelectedItems array when showOnTimeDialog opens, so
	 * these initial values apply only until then.
	 */
	boolean[] onTimeSelectedItems = {
            false, false, false, false, 
            false, false, false, 
            false, false, false, false,
            false, false, false, 
            false, false, true, 
            false, true, 
            false, true,
            false, true, 
            false, true,
            false, true,
            false, true,
            false, true,
            false, true,
            false, true,
            false, true,
            false, true,
            false, true,
            false, true,
            false, true,
            false, true,  
            false
        };
	
	/**
	 * The settings dialog's check array: index 0 is the notification flag and index 1 the auto
	 * time flag. The dialog updates the entries as boxes are toggled.
	 */
	public boolean[] settingChecked = new boolean[3];
	
	/**
	 * Fills the check array from the current notification flag and the stored auto time flag, then
	 * shows both choices. The confirm listener receives this activity and can read the array from
	 * it.
	 */
	public void showSettingDialog() {
		SharedPreferences prefAutoNotifTime;
		prefAutoNotifTime = this.getSharedPreferences("autoNotifTime", Context.MODE_PRIVATE);
		boolean autoNotifTime = prefAutoNotifTime.getBoolean("autoNotifTime", true);
		
		settingChecked[0] = this.notification;
		settingChecked[1] = autoNotifTime;
		
		String settingTitleStr = this.getString(R.string.setting);
		String[] settingItems = {this.getString(R.string.diplaynotify), 
				this.getString(R.string.autoNotifTime)};
		new AlertDialog.Builder(this)
				.setTitle(settingTitleStr)
				.setMultiChoiceItems(settingItems, settingChecked,
						new SettingMultiChoiceListener(this))
				.setPositiveButton(AppConfig.positiveText,
						new SettingConfirmListener(this))
				.setNegativeButton(AppConfig.negativeText, null).show();
	}
	
	/**
	 * The first back press shows a hint and schedules ExitTimerTask to run after 2000 ms; a back
	 * press while the flag is still set finishes the activity. The method always returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backPressedOnce == false) {
				backPressedOnce = true;
				Toast.makeText(this, R.string.twiceout, Toast.LENGTH_SHORT).show();
				if (exitTaskScheduled == false) {
					exitTaskScheduled = true;
					exitTask = new ExitTimerTask(this);
					timer.schedule(exitTask, 2000);
				}
			}else {
				this.finish();
			}
		}
		return false;
	}
	
	public com.umeng.fb.a_2 feedbackAgent;
	
	/**
	 * Reacts only when both the request code and the result code match the setting screen's codes.
	 * It then rebuilds the edited alarm's map from the preferences and swaps it into the adapter.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == AppConfig.settingResultCode
				&& requestCode == AppConfig.alarmSettingRequestCode) {
			String orgDisplayStr = getString(R.string.defautDisplay);
			// A missing id extra gives 0. loadAlarmInfo then reads "Alarm_Pref0", and updateAlarm
			// finds no row with id 0, so the list stays unchanged.
			int editedAlarmId = intent.getIntExtra(AppConfig.ALARM_NUM_KEY, 0);
			
			Map<String, Object> newAlarm = new HashMap<String, Object>();
			loadAlarmInfo(newAlarm, orgDisplayStr,
					editedAlarmId);
			alarmAdapter.updateAlarm(newAlarm);
			alarmAdapter.notifyDataSetChanged();
		}
	}
}
