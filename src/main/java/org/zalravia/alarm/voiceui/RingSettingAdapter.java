/*
 * Fills the list with the recordDir files that end in EXTENSION, the format the recorder writes,
 * sorted by name.
 */
package org.zalravia.alarm.voiceui;

import android.content.Context;

import org.zalravia.config.AppConfig;

/**
 * Lists the own recordings in AppConfig.recordDir.
 */
public class RingSettingAdapter extends FavorListAdapter {

	public RingSettingAdapter(Context context) {
		super(context);
	}

	@Override
	protected void load() {
		loadFiles(AppConfig.recordDir, RingSettingTouchListener.EXTENSION);
	}
}
