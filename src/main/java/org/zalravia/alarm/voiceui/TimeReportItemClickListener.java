/*
 * Handles a click on a time-report voice. The clicked entry is marked, kept in activity.item and
 * the static currentItem, and its name is stored. Any earlier preview is stopped and a new
 * AlarmRinger speaks once.
 */
package org.zalravia.alarm.voiceui;

import android.view.View;
import android.widget.AdapterView;

import org.zalravia.alarm.AlarmRinger;

/**
 * Marks the clicked voice, previews it once, and keeps its name for the broadcast that the tab
 * sends when it is left.
 */
class TimeReportItemClickListener implements AdapterView.OnItemClickListener {
	final TabTimeReportActivity activity;

	TimeReportItemClickListener(TabTimeReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FavorListAdapter adapter = (FavorListAdapter) parent.getAdapter();
		// Marking runs before activity.item is replaced, because mark needs the old item to clear
		// its check.
		adapter.mark(activity.item, adapter.getItem(position));
		activity.item = adapter.getItem(position);
		TabTimeReportActivity.currentItem = activity.item;
		activity.ringName = activity.item.name;

		// The ringer is static, so a preview started from any instance is stopped before the next
		// one begins.
		if (TabTimeReportActivity.ringPlayer != null) {
			TabTimeReportActivity.ringPlayer.stop();
		}
		TabTimeReportActivity.ringPlayer = new AlarmRinger();
		// Only "语音报时" speaks the time alone. The other entry plays the default ring with the time
		// announced, through playRingWithAutoNotif.
		TabTimeReportActivity.ringPlayer.playVoiceTime(activity, 1, 0,
				activity.ringName.equals("语音报时"), activity.volume);
	}
}
