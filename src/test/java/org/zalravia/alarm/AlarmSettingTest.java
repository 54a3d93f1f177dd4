/*
 * Exercises the AlarmSetting screen one action at a time. open(num) builds the screen for an alarm
 * number, click and pick act on a view or the latest dialog and then idle the main looper, and the
 * assertions read the displayed texts, the result handed back, the toasts and the Alarm_PrefN
 * file. Checks on saved preferences come only after controller.pause().
 */
package org.zalravia.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.zalravia.alarm.voiceui.VoiceMainTabActivity;
import org.zalravia.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<AlarmSetting> controller;
	private AlarmSetting a;

	@Before
	public void setUp() {
		// isEditing is static and survives between tests, so it is cleared before each one.
		AlarmSetting.isEditing = false;
	}

	private AlarmSetting open(int num) {
		// Keeps controller and a for the helpers, which always act on the screen opened last.
		controller = Robolectric.buildActivity(AlarmSetting.class, new Intent(app, AlarmSetting.class).putExtra("AlarmNum", num)).setup();
		return a = controller.get();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	// The minute may turn between reading the clock here and in the app, hence 2:05 or 2:04.
	@Test
	public void timePickerThenConfirmArmsAndTellsWhenItRings() {
		open(2);
		Calendar c = Calendar.getInstance();
		// A time 125 minutes ahead means the toast should read 0 days, 2 hours and 5 minutes.
		c.setTimeInMillis(System.currentTimeMillis() + 125 * 60000L);
		click(R.id.HourView);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)), text(R.id.alarmTimeText));

		click(R.id.Start);
		ShadowActivity sa = shadowOf(a);
		// Start hands back settingResultCode with the alarm number and finishes the screen.
		assertEquals(AppConfig.settingResultCode, sa.getResultCode());
		assertEquals(2, sa.getResultIntent().getIntExtra(AppConfig.ALARM_NUM_KEY, 0));
		assertTrue(a.isFinishing());
		String left = ShadowToast.getTextOfLatestToast();
		assertTrue(left, left.equals(app.getString(R.string.alarm_time_left, 0, 2, 5)) || left.equals(app.getString(R.string.alarm_time_left, 0, 2, 4)));
		controller.pause();
		assertTrue(prefs("Alarm_Pref2").getBoolean("isStarted", false));
	}

	@Test
	public void nameIsPresetOrTypedAndCapped() {
		open(1);
		click(R.id.NameView);
		pick(2);
		assertEquals("开会提醒", text(R.id.alarmNameText));

		click(R.id.NameView);
		pick(3);
		EditText edit = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		int toasts = ShadowToast.shownToastCount();
		// Twelve characters go into a name capped at ten; the last two are rejected, each with a
		// toast, so the count grows by two.
		for (char typed : "早上七点起床去上班啊好吗".toCharArray()) {
			edit.getText().append(String.valueOf(typed));
		}
		assertEquals("早上七点起床去上班啊", edit.getText().toString());
		assertEquals(app.getString(R.string.edit_content_limit), ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		// Deleting a character shows no toast.
		edit.getText().delete(9, 10);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		confirmDialog();
		assertEquals("早上七点起床去上班", text(R.id.alarmNameText));
	}

	@Test
	public void daysWeekdaysOrChosenAndNoDayKeepsOldMode() {
		open(1);
		click(R.id.DaysmodeView);
		// Item 1 sets weekdays without a second dialog.
		pick(1);
		assertEquals("周一至周五", text(R.id.daysmodeTextView));

		click(R.id.DaysmodeView);
		// The manual choice confirmed with no day picked keeps the previous mode and text.
		pick(2);
		confirmDialog();
		assertEquals("周一至周五", text(R.id.daysmodeTextView));
		assertEquals("周一至周五", a.daysMode);

		click(R.id.DaysmodeView);
		// Picking items 1 and 3 in the manual dialog gives the manual mode and the text 星期一,三.
		pick(2);
		pick(1);
		pick(3);
		confirmDialog();
		assertEquals("星期一,三", text(R.id.daysmodeTextView));
		assertEquals("手动选择", a.daysMode);

		// Repeating the same picks leaves the same text, and the days array is checked afterwards.
		click(R.id.DaysmodeView);
		pick(2);
		pick(1);
		pick(3);
		confirmDialog();
		assertEquals("星期一,三", text(R.id.daysmodeTextView));
		assertArrayEquals(new boolean[] { false, true, false, true, false, false, false }, a.days);
	}

	@Test
	public void ringModeShowsIntervalUnlessOnce() {
		open(1);
		click(R.id.AlarmmodeView);
		// Item 1 opens a second dialog for the interval, where item 4 is picked.
		pick(1);
		pick(4);
		assertEquals("响铃三次每次间隔五分钟", text(R.id.AlarmModetextView));

		int dialogs = ShadowDialog.getShownDialogs().size();
		click(R.id.AlarmmodeView);
		// Item 0 rings only once, so no interval dialog follows and exactly one new dialog is
		// shown.
		pick(0);
		assertEquals("仅响铃一次", text(R.id.AlarmModetextView));
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void soundChooserResultThenTryRingsUnsavedSettingsAsOnceAlarm() {
		open(1);
		click(R.id.WhosvoiceView);
		ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(VoiceMainTabActivity.class.getName(), sent.intent.getComponent().getClassName());
		// The chooser is started with request code 192 and receives the current voice mode and the
		// 0.6 volume.
		assertEquals(192, sent.requestCode);
		assertEquals("语音报时", sent.intent.getStringExtra("VoiceModes"));
		assertEquals(0.6f, sent.intent.getFloatExtra("VolumeValue", -1), 0f);
		// A result with volume 0 makes the sound row show strshake.
		shadowOf(a).receiveResult(sent.intent, AppConfig.settingResultCode, new Intent().putExtra("VolumeValue", 0f));
		assertEquals(app.getString(R.string.strshake), text(R.id.WhosvoiceTextValueView));

		click(R.id.NameView);
		pick(1);
		// Try starts AlarmAlert with id 999 and the one-shot mode, carrying the unsaved name; the
		// built alert shows that name and vibrates, and Delete closes it.
		click(R.id.TryButton);
		Intent tryIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), tryIntent.getComponent().getClassName());
		assertEquals(999, tryIntent.getIntExtra("id", 0));
		assertEquals("单次闹钟", tryIntent.getStringExtra("daysmodeSpinnerStr"));
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, tryIntent).setup().get();
		assertFalse(alert.isFinishing());
		assertTrue(((TextView) alert.findViewById(R.id.titleNameTextView)).getText().toString().endsWith("特殊叫醒"));
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		alert.findViewById(R.id.btn_DeleteAlarm).performClick();
	}

	@Test
	public void closeTurnsOffAndSaves() {
		// The alarm starts out on, so Close has something to turn off.
		prefs("Alarm_Pref").edit().putBoolean("isStarted", true).commit();
		open(1);
		click(R.id.Close);
		assertEquals(AppConfig.settingResultCode, shadowOf(a).getResultCode());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra(AppConfig.ALARM_NUM_KEY, 0));
		assertTrue(a.isFinishing());
		assertEquals(app.getString(R.string.str_alarm_close), ShadowToast.getTextOfLatestToast());
		controller.pause();
		assertFalse(prefs("Alarm_Pref").getBoolean("isStarted", true));
	}

	@Test
	public void leavingSavesAllAndReopenedScreenShowsThem() {
		// Sets every field of alarm 3, presses Start and destroys the screen so everything is
		// saved.
		open(3);
		click(R.id.HourView);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(R.id.NameView);
		pick(1);
		click(R.id.DaysmodeView);
		pick(2);
		pick(1);
		pick(3);
		confirmDialog();
		click(R.id.AlarmmodeView);
		pick(2);
		pick(5);
		click(R.id.Start);
		controller.pause().stop().destroy();

		SharedPreferences p = prefs("Alarm_Pref3");
		assertTrue(p.getBoolean("isStarted", false));
		assertEquals(7, p.getInt("currhour", 0));
		assertEquals(5, p.getInt("currmm", 0));
		assertEquals("特殊叫醒", p.getString("alarmNameTextStr", null));
		assertEquals("手动选择", p.getString("daysmodeSpinnerStr", null));
		// The manual days are saved as the string 1010111.
		assertEquals("1010111", p.getString("daysmodeSpinnerArray", null));
		assertEquals("响铃五次", p.getString("alarmmodeSpinnerStr", null));
		assertEquals("每次间隔十分钟", p.getString("intervalModesStr", null));
		// Nothing is written to the main alarm's file.
		assertFalse(prefs("Alarm_Pref").contains("currhour"));

		// Reopening alarm 3 reads every saved field back into the views.
		open(3);
		assertEquals("07:05", text(R.id.alarmTimeText));
		assertEquals("特殊叫醒", text(R.id.alarmNameText));
		assertEquals("星期一,三", text(R.id.daysmodeTextView));
		assertEquals("响铃五次每次间隔十分钟", text(R.id.AlarmModetextView));
	}
}
