/*
 * Previews one sound at a time through a single shared MediaPlayer. play always releases the
 * earlier player before making a new one, every method synchronizes on the one instance, and a
 * source that cannot be prepared or started is only logged.
 */
package org.zalravia.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * Previews a sound in the sound chooser: one at a time, played once.
 */
public class RingPlayer {
	private static RingPlayer instance;
	private MediaPlayer player;

	public static synchronized RingPlayer getInstance() {
		if (instance == null) {
			instance = new RingPlayer();
		}
		return instance;
	}

	public synchronized void play(Context context, Uri uri) {
		stop();
		player = new MediaPlayer();
		// After a failure the new player is still held, and the next stop or play releases it.
		try {
			player.setDataSource(context, uri);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.v("alarmApp", "preview not playable: " + uri + " " + e);
		}
	}

	public synchronized void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
