package org.zalravia.alarm;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;

class PreviewAlarmClickListener implements View.OnClickListener {
	final AlarmSetting setting;

	PreviewAlarmClickListener(AlarmSetting setting) {
		this.setting = setting;
	}

	/**
	 * Opens the alert screen at once to preview the current, unsaved settings.
	 */
	public void onClick(final View view) {
		final Intent intent = new Intent(view.getContext(), AlarmAlert.class);
		final Bundle extra = new Bundle();

		extra.putString("alarmmodeSpinnerStr", setting.alarmMode);
		// The preview rings now as a once-alarm, as a snooze does: a repeating day mode would have
		// the alert arm id 999 again for every day, and a weekday mode would keep it silent on a
		// weekend.
		extra.putString("daysmodeSpinnerStr", "单次闹钟");
		extra.putString("whosvoiceSpinnerStr", setting.voiceMode);
		extra.putString("ChoiceRingNameStr", setting.ringName);
		extra.putString("intervalModesStr", setting.intervalMode);
		extra.putString(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
				setting.ringtoneUriString);
		extra.putString("alarmNameTextStr", setting.alarmName);
		// The preview passes all seven days as enabled, not the days chosen on screen.
		extra.putBooleanArray("daysmodeSpinnerArray",
				new boolean[] { true, true, true, true, true, true, true });
		extra.putBoolean("isStarted", false);
		extra.putFloat("vol", setting.volume);
		// A fixed id of 999 is sent instead of the alarm number.
		extra.putInt("id", 999);
		extra.putInt("musicId", setting.musicId);
		extra.putString("alarmNameTextStr", setting.alarmName);

		intent.putExtras(extra);
		// NEW_TASK together with MULTIPLE_TASK starts the alert in a fresh task on every click.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		view.getContext().startActivity(intent);
	}
}
