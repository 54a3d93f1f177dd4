/*
 * Replaces the bundled list with every file in musicDir ending in .mp3, .wav, .ogg, .m4a or .amr,
 * sorted by name.
 */
package org.zalravia.alarm.voiceui;

import android.content.Context;

import org.zalravia.config.AppConfig;

/**
 * Lists each sound file in AppConfig.musicDir.
 */
public class LocalMusicAdapter extends FavorListAdapter {

	public LocalMusicAdapter(Context context) {
		super(context);
	}

	@Override
	protected void load() {
		loadFiles(AppConfig.musicDir, ".mp3", ".wav", ".ogg", ".m4a", ".amr");
	}
}
