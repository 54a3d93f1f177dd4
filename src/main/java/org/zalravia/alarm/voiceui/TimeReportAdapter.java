/*
 * Offers two fixed entries with null uris. TimeReportItemClickListener tells them apart by name,
 * so the strings must match there.
 */
package org.zalravia.alarm.voiceui;

import android.content.Context;

/**
 * Lists the two time-report voices: the time alone, and music with the time.
 */
public class TimeReportAdapter extends FavorListAdapter {

	public TimeReportAdapter(Context context) {
		super(context);
	}

	@Override
	protected void load() {
		items.add(new FavorItem("语音报时", null));
		items.add(new FavorItem("音乐语音报时", null));
	}
}
