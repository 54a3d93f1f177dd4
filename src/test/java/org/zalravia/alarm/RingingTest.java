/*
 * Robolectric tests that drive an alarm through AlarmList.scheduleAlarm, CallAlarm and the
 * AlarmAlert activity, then check its sound mode, lock-screen display, re-arming, snooze, fallback
 * ring, stop paths and spoken-time clips. The ring helper writes "isStarted" and "autoNotifTime"
 * for the current id and schedules alarm id at the present hour and minute. It then passes the
 * next AlarmManager alarm to deliver, which fires the receiver and builds the activity it started.
 * Every activity built this way goes into alerts, and tearDown finishes each one. setUp resets
 * static flags and wake locks, creates an empty music/mine.mp3 as the custom ring, and empties the
 * LOGCAT_FILE log.
 */
package org.zalravia.alarm;

import static android.view.WindowManager.LayoutParams.*;
import static java.nio.file.StandardOpenOption.APPEND;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.zalravia.alarm.voiceui.TabTimeReportActivity;
import org.zalravia.config.AppConfig;
import org.zalravia.util.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class RingingTest {
	/**
	 * Passed as the days mode to scheduleAlarm; the snooze test also matches them against the
	 * "daysmodeSpinnerStr" extra of the saved intent.
	 */
	static final String DAILY = "每天", ONCE = "单次闹钟";

	@Implements(Toast.class)
	public static class ToastWithLayout extends ShadowToast {
		@Implementation
		protected View getView() {
			if (super.getView() == null)
				setView(new LinearLayout(RuntimeEnvironment.getApplication()));
			return super.getView();
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	final AlarmManager am = app.getSystemService(AlarmManager.class);
	final List<AlarmAlert> alerts = new ArrayList<>();
	/**
	 * Path of the empty mine.mp3 made in setUp, used as the custom ring.
	 */
	String ring;
	/**
	 * Alarm number passed to scheduleAlarm and used to pick the preferences file. The second half
	 * of the snooze test steps it through 1 and 2.
	 */
	int id = 1;

	@Before
	public void setUp() throws Exception {
		// Every data source reports a 300 ms duration with no preparation delay, so players the
		// ringer creates can start at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// These are statics and outlive a single test in the same JVM, so each test starts from
		// cleared back-key state and no held wake locks.
		AlarmAlert.backPressed = false;
		AlarmAlert.backScheduled = false;
		WakeLockHelper.releaseAll();
		File dir = new File(Environment.getExternalStorageDirectory(), "music");
		dir.mkdirs();
		AppConfig.musicDir = dir.getPath();
		File f = new File(dir, "mine.mp3");
		f.createNewFile();
		ring = f.getPath();
		// Truncates the file named by the LOGCAT_FILE environment variable. The home-key case
		// appends a line to it and waits for it to be emptied again. The variable must name a
		// writable path, or setUp throws.
		new FileWriter(System.getenv("LOGCAT_FILE")).close();
	}

	@After
	public void tearDown() {
		// Calls finishAlarm on every activity built by deliver, including ones a test already
		// finished.
		for (AlarmAlert a : alerts)
			a.finishAlarm();
	}

	private SharedPreferences prefs() {
		// Alarm 1 uses "Alarm_Pref"; any other id appends the number, so id 2 gives "Alarm_Pref2".
		return app.getSharedPreferences(id == 1 ? "Alarm_Pref" : "Alarm_Pref" + id, 0);
	}

	/**
	 * Schedules alarm id with the given days mode, week mask, sound mode, volume and ring path,
	 * ringing this very minute. on becomes "isStarted" and autoNotif the "autoNotifTime" flag. The
	 * shadow's next scheduled alarm is taken off its list and delivered, and the resulting
	 * AlarmAlert is returned.
	 */
	private AlarmAlert ring(String days, boolean[] week, String voice, float vol, String uri,
			boolean on, boolean autoNotif) {
		prefs().edit().putBoolean("isStarted", on).commit();
		app.getSharedPreferences("autoNotifTime", 0).edit().putBoolean("autoNotifTime", autoNotif).commit();
		Calendar now = Calendar.getInstance();
		AlarmList.scheduleAlarm("响铃N次", days, voice, "每次间隔五分钟", uri, week, id,
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0, "起床", vol, app, "铃");
		return deliver(shadowOf(am).getNextScheduledAlarm());
	}

	private AlarmAlert deliver(ScheduledAlarm alarm) {
		// Fires the receiver with the intent saved in the alarm's PendingIntent, as the system
		// would at trigger time. The activity it starts is then built through setup, so onCreate
		// to onResume all run.
		new CallAlarm().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		Intent started = shadowOf(app).getNextStartedActivity();
		AlarmAlert a = Robolectric.buildActivity(AlarmAlert.class, started).setup().get();
		alerts.add(a);
		return a;
	}

	/**
	 * Returns every day set except today, which gets the argument. DAY_OF_WEEK runs from 1 for
	 * Sunday, so on a Wednesday (4) index 3 takes today.
	 */
	private static boolean[] week(boolean today) {
		boolean[] w = new boolean[7];
		Arrays.fill(w, true);
		w[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] = today;
		return w;
	}

	@Test
	public void eachSoundModeReachesWhatItNames() {
		AlarmAlert a = ring(DAILY, week(true), "语音报时", .5f, ring, true, true);
		assertTrue(a.ringer.voiceThread.isAlive());
		a = ring(DAILY, week(true), "音乐语音报时", .5f, ring, true, false);
		assertTrue(a.ringer.playThread.isAlive());
		a = ring(DAILY, week(true), "自选铃声", .5f, ring, true, true);
		assertTrue(a.ringer.playThread.isAlive());
		a = ring(DAILY, week(true), "favor", .5f, ring, true, false);
		assertTrue(a.ringer.player.isPlaying());
		assertEquals(DataSource.toDataSource(ring), shadowOf(a.ringer.player).getDataSource());
		// A ring path that does not exist makes the ringer fall back to built-in ring 0 instead of
		// failing.
		a = ring(DAILY, week(true), "自选铃声", .5f, ring + ".gone", true, false);
		assertTrue(a.ringer.player.isPlaying());
		assertEquals(DataSource.toDataSource(AlarmRinger.getRingPath(0)),
				shadowOf(a.ringer.player).getDataSource());
		a.ringer.stop();
		a = ring(DAILY, week(true), "仅震动", .5f, ring, true, true);
		assertTrue(shadowOf(a.ringer.vibrator).isVibrating());
		a.ringer.stop();
		// At volume 0 the voice mode only vibrates and never creates a voice thread.
		a = ring(DAILY, week(true), "语音报时", 0f, ring, true, true);
		assertTrue(shadowOf(a.ringer.vibrator).isVibrating());
		assertNull(a.ringer.voiceThread);
	}

	@Test
	public void offDayAndOffAlarmCloseSilently() {
		// In manual mode with today unticked, and below with isStarted false, the activity
		// finishes at once without creating a ringer.
		AlarmAlert a = ring("手动选择", week(false), "自选铃声", .5f, ring, true, false);
		assertTrue(a.isFinishing());
		assertNull(a.ringer);
		a = ring(DAILY, week(true), "自选铃声", .5f, ring, false, false);
		assertTrue(a.isFinishing());
		assertNull(a.ringer);
	}

	@Test
	public void ringsOverLockScreenAndArmsNextRing() {
		AlarmAlert a = ring(DAILY, week(true), "自选铃声", .5f, ring, true, false);
		assertFalse(a.isFinishing());
		assertTrue(((TextView) a.findViewById(R.id.titleNameTextView)).getText().toString().contains("起床"));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Masks only the three lock-screen flags, so other window flags do not affect the check.
		int lockFlags = FLAG_SHOW_WHEN_LOCKED | FLAG_TURN_SCREEN_ON | FLAG_DISMISS_KEYGUARD;
		assertEquals(lockFlags, a.getWindow().getAttributes().flags & lockFlags);
		// Ringing a daily alarm must re-arm it under request code 1, the alarm id, at a future
		// time that matches the stored "thisalarmTimeInmile".
		ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
		assertEquals(1, shadowOf(next.operation).getRequestCode());
		assertTrue(next.triggerAtTime > System.currentTimeMillis());
		assertEquals(next.triggerAtTime, prefs().getLong("thisalarmTimeInmile", 0));
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith(a.getString(R.string.next_alarm)));

		// A once alarm still rings but turns itself off and leaves nothing scheduled.
		a = ring(ONCE, week(true), "自选铃声", .5f, ring, true, false);
		assertFalse(a.isFinishing());
		assertFalse(prefs().getBoolean("isStarted", true));
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	@Config(shadows = ToastWithLayout.class)
	public void snoozeRingsOnceMoreAndLeavesTheAlarmAsItWas() {
		for (String days : new String[] { DAILY, ONCE }) {
			// Clears alarms left by the previous round so the snooze search below cannot find a
			// stale one.
			shadowOf(am).getScheduledAlarms().forEach(s -> am.cancel(s.operation));
			AlarmAlert a = ring(days, week(true), "自选铃声", .5f, ring, true, false);
			long next = prefs().getLong("thisalarmTimeInmile", 0);
			MediaPlayer p = a.ringer.player;
			a.findViewById(R.id.btn_DelayAlarm).performClick();
			// The snooze alarm is the one with request code -1 whose intent carries this round's
			// days mode.
			ScheduledAlarm snooze = shadowOf(am).getScheduledAlarms().stream()
					.filter(s -> shadowOf(s.operation).getRequestCode() == -1
							&& days.equals(shadowOf(s.operation).getSavedIntent().getStringExtra("daysmodeSpinnerStr")))
					.findFirst().get();
			// 300000 ms is the five minutes named in the toast, with 2 s allowed for the time
			// taken between click and check.
			assertEquals(System.currentTimeMillis() + 300000, snooze.triggerAtTime, 2000);
			assertEquals(a.getString(R.string.DelayTime1) + 5 + a.getString(R.string.DelayTime2),
					ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
			// The player that was ringing has been released, not just paused.
			assertEquals(State.END, shadowOf(p).getState());
			AlarmAlert again = deliver(snooze);
			assertFalse(again.isFinishing());
			assertTrue(again.ringer.player.isPlaying());
			// The reference comparison holds because days is one of the two constants themselves.
			// After the snooze ring, a daily alarm is still started while a once alarm stays off,
			// and the stored next trigger time is left unchanged.
			assertEquals(days == DAILY, prefs().getBoolean("isStarted", false));
			assertEquals(next, prefs().getLong("thisalarmTimeInmile", 0));
		}

		// Two alarms snoozed at once each ring again.
		List<AlarmAlert> both = new ArrayList<>();
		// Alarms 1 and 2 use separate preference files, so both can ring and snooze at the same
		// time.
		for (id = 1; id <= 2; id++) {
			shadowOf(am).getScheduledAlarms().forEach(s -> am.cancel(s.operation));
			both.add(ring(DAILY, week(true), "自选铃声", .5f, ring, true, false));
		}
		both.forEach(a -> a.findViewById(R.id.btn_DelayAlarm).performClick());
		// Counts live alarms due within the next 10 minutes (600000 ms). Two means the second
		// snooze did not replace the first.
		assertEquals(2, shadowOf(am).getScheduledAlarms().stream()
				.filter(s -> s.triggerAtTime < System.currentTimeMillis() + 600000
						&& !shadowOf(s.operation).isCanceled()).count());
	}

	@Test
	public void unplayableRingGivesWayToTheDefaultRing() throws Exception {
		// Setting the custom ring as the data source now throws, and both autoNotif settings must
		// still end up playing built-in ring 0.
		ShadowMediaPlayer.addException(DataSource.toDataSource(ring), new IOException("unreadable"));
		for (boolean autoNotif : new boolean[] { true, false }) {
			AlarmAlert a = ring(DAILY, week(true), "自选铃声", .5f, ring, true, autoNotif);
			// The fallback may happen on another thread, so the test polls instead of asserting at
			// once.
			await(() -> a.ringer.player.isPlaying());
			assertEquals(DataSource.toDataSource(AlarmRinger.getRingPath(0)),
					shadowOf(a.ringer.player).getDataSource());
			a.finishAlarm();
		}
	}

	@Test
	public void timeReportPreviewLeftMidRingLetsTheWakeLockGo() throws Exception {
		ActivityController<TabTimeReportActivity> tab = Robolectric.buildActivity(TabTimeReportActivity.class).setup();
		((ListView) tab.get().findViewById(R.id.timeReportListView)).performItemClick(null, 1, 1);
		AlarmRinger ringer = TabTimeReportActivity.ringPlayer;
		await(() -> ringer.player.isPlaying());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		tab.pause();
		ringer.playThread.join(5000);
		assertFalse(ringer.playThread.isAlive());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void closeBackTwiceAndHomeEachStopTheRingAndTheWatcher() throws Exception {
		String log = System.getenv("LOGCAT_FILE");
		// Way 0 presses the delete button, way 1 presses back twice, and way 2 writes a launcher
		// HOME start line into the log file. Each must end in the same stopped state.
		for (int way = 0; way < 3; way++) {
			// Child processes are counted first; the last await requires any child started while
			// ringing to have ended.
			long processes = ProcessHandle.current().children().count();
			AlarmAlert a = ring(DAILY, week(true), "自选铃声", .5f, ring, true, false);
			MediaPlayer p = a.ringer.player;
			PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
			if (way == 0) {
				a.findViewById(R.id.btn_DeleteAlarm).performClick();
			} else if (way == 1) {
				KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				a.dispatchKeyEvent(back);
				// One back press alone leaves the ring playing; only the second stops it.
				assertTrue(p.isPlaying());
				a.dispatchKeyEvent(back);
			} else {
				Files.writeString(Paths.get(log), "I/ActivityManager(  512): START u0 {act=android.intent.action.MAIN "
						+ "cat=[android.intent.category.HOME] flg=0x10200000 cmp=com.android.launcher/.Launcher}\n", APPEND);
				await(a::isFinishing);
				// The log file is emptied again after the HOME line has been acted on.
				await(() -> new File(log).length() == 0);
			}
			assertEquals(State.END, shadowOf(p).getState());
			assertFalse(lock.isHeld());
			assertTrue(a.isFinishing());
			assertEquals(0, a.getWindow().getAttributes().flags & (FLAG_SHOW_WHEN_LOCKED | FLAG_TURN_SCREEN_ON));
			await(() -> ProcessHandle.current().children().count() <= processes);
		}
	}

	/**
	 * Polls up to 200 times, sleeping 50 ms and running pending main-looper tasks each time, which
	 * gives about 10 s. It then asserts the condition once more, so a timeout fails the test.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void spokenTimeSaysHourAndMinuteInClips() throws Exception {
		// Indexes 0 to 10 hold the number clips, 11 the "d" clip and 12 the "f" clip, matching the
		// names built below.
		int[] clips = { R.raw.time_0, R.raw.time_1, R.raw.time_2, R.raw.time_3, R.raw.time_4, R.raw.time_5,
				R.raw.time_6, R.raw.time_7, R.raw.time_8, R.raw.time_9, R.raw.time_10, R.raw.time_dian, R.raw.time_fen };
		// Pairs of a time and the clip names expected for it: 21:05 gives 2,10,1,d,0,5,f; 12:00
		// gives 10,2,d; 0:40 gives 0,d,4,10,f.
		String[] cases = { "21:05", "2,10,1,d,0,5,f", "12:00", "10,2,d", "0:40", "0,d,4,10,f" };
		for (int c = 0; c < cases.length; c += 2) {
			SoundPool pool = new SoundPool(13, 4, 0);
			// Sound ids are taken to follow load order, so first+11 and first+12 passed below
			// stand for the "d" and "f" clips.
			int first = pool.load(app, clips[0], 1);
			for (int i = 1; i < clips.length; i++)
				pool.load(app, clips[i], 1);
			String[] time = cases[c].split(":");
			NotificationHelper.announceTime(Thread.currentThread(), pool, 1f, first, new int[13],
					Integer.parseInt(time[0]), first + 11, Integer.parseInt(time[1]), 0, first + 12, 0);
			List<String> said = Arrays.asList(cases[c + 1].split(","));
			for (int i = 0; i < clips.length; i++) {
				String name = i == 11 ? "d" : i == 12 ? "f" : String.valueOf(i);
				// Compares only how often each clip was played, not the order. For 21:05, clip 10
				// must play once and clip 3 not at all.
				assertEquals(cases[c] + " " + name, Collections.frequency(said, name),
						shadowOf(pool).getResourcePlaybacks(clips[i]).size());
			}
		}
	}
}
