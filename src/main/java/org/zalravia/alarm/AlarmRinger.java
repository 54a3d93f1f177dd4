/*
 * Drives every alarm sound from one object. playRing loops a MediaPlayer on the alarm stream,
 * playRingWithAutoNotif hands a ring and the loaded time clips to an AlarmPlayThread,
 * playVoiceTime speaks the time from a worker thread, and vibrate runs a vibrator pattern. Each
 * start keeps its player, thread or vibrator in a field so stop() can end them all. The time clips
 * must be loaded into soundPool before either voice path reads firstClipId and durations.
 */
package org.zalravia.alarm;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import org.zalravia.config.AppConfig;
import org.zalravia.util.NotificationHelper;

import java.io.File;
import java.util.Calendar;

/**
 * Sounds an alarm: a ring, the spoken time, both, or vibration, and stops it again.
 */
public class AlarmRinger {
	// The bundled ringtones that AlarmList copies into AppConfig.musicDir; 0 is the default.
	public static final String[] RING_NAMES = { "特别推荐美妙闹铃", "火爆MM叫你起床", "醒清脆音乐",
			"圣斗士主题曲", "火影忍者主题曲", "经典床头闹铃", "圣诞小狗狗也来演奏", "非常逼真的汽车鸣笛", "愤怒的小鸟来叫醒" };
	// The clips that say a time: 零 to 十, then 点 and 分.
	private static final int[] TIME_CLIPS = { R.raw.time_0, R.raw.time_1, R.raw.time_2,
			R.raw.time_3, R.raw.time_4, R.raw.time_5, R.raw.time_6, R.raw.time_7, R.raw.time_8,
			R.raw.time_9, R.raw.time_10, R.raw.time_dian, R.raw.time_fen };
	/**
	 * Offsets in TIME_CLIPS of the two word clips. Clip i is addressed as firstClipId + i, which
	 * takes the pool's ids as consecutive in load order.
	 */
	private static final int DIAN = 11;
	private static final int FEN = 12;
	/**
	 * Length of one buzz in milliseconds, used by both vibrate patterns.
	 */
	private static final long VIBRATE_MILLIS = 1500;

	/**
	 * Bound to the main looper, so delayed replays run there and stop() can drop every pending one
	 * at once.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * These fields hold what the last start made, for stop(); a new start overwrites them.
	 */
	MediaPlayer player;
	AlarmPlayThread playThread;
	Thread voiceThread;
	Vibrator vibrator;
	SoundPool soundPool;
	private int firstClipId;
	private int[] durations;

	/**
	 * Builds ring n's path: n 0 gives musicDir + separator + RING_NAMES[0] + ".mp3". An n outside
	 * 0 to 8 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getRingPath(int n) {
		return AppConfig.musicDir + File.separator + RING_NAMES[n] + ".mp3";
	}

	/**
	 * Plays the sound at path on the alarm stream repeat times, with intervalMillis between.
	 */
	public void playRing(Context context, final int repeat, final long intervalMillis,
			String path, float volume) {
		player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setDataSource(context, Uri.parse(path));
			player.setVolume(volume, volume);
			player.prepare();
		} catch (Exception e) {
			Log.v("alarmApp", "ring not playable: " + path + " " + e);
			// The default ring plays instead, as for a missing file.
			player.release();
			// The comparison stops the retry after one level: if the default ring fails too,
			// nothing plays.
			if (!path.equals(getRingPath(0))) {
				playRing(context, repeat, intervalMillis, getRingPath(0), volume);
			}
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// Counts the plays left, starting at repeat. With repeat 3, the first two completions
			// each post a replay after intervalMillis and the third ends it, so there are three
			// plays in all. A repeat of 0 or 1 plays once.
			int left = repeat;

			public void onCompletion(final MediaPlayer mp) {
				if (--left > 0) {
					// Posted through handler rather than started directly, so stop() can cancel a
					// replay that is still waiting out its interval.
					handler.postDelayed(new Runnable() {
						public void run() {
							mp.start();
						}
					}, intervalMillis);
				}
			}
		});
		player.start();
	}

	/**
	 * The same as playRing, with the time announced after each ring.
	 */
	public void playRingWithAutoNotif(Context context, int repeat, long intervalMillis,
			String path, float volume, boolean autoNotif) {
		if (!autoNotif) {
			playRing(context, repeat, intervalMillis, path, volume);
			return;
		}
		loadTimeClips(context);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The alarm stream's current level is saved for the thread. The stream is then set to
		// volume times its maximum, truncated: a maximum of 7 and a volume of 0.6 give 4.
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
				(int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) * volume), 0);
		// Hour and minute are read once, here, and passed to the thread as they stand.
		Calendar now = Calendar.getInstance();
		// The player is handed over unprepared; from here playThread receives it together with
		// path.
		player = new MediaPlayer();
		playThread = new AlarmPlayThread(repeat, player, soundPool, volume, firstClipId,
				durations, firstClipId + DIAN, firstClipId + FEN, now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.MINUTE), intervalMillis, streamVolume, AudioManager.STREAM_ALARM,
				context, path);
		playThread.start();
	}

	/**
	 * voiceOnly says the time repeat times, intervalMillis apart; otherwise the default ring and
	 * the time take turns.
	 */
	public void playVoiceTime(Context context, final int repeat, final long intervalMillis,
			boolean voiceOnly, final float volume) {
		if (!voiceOnly) {
			playRingWithAutoNotif(context, repeat, intervalMillis, getRingPath(0), volume, true);
			return;
		}
		loadTimeClips(context);
		voiceThread = new Thread() {
			public void run() {
				try {
					// An interrupt from stop() ends the loop through the InterruptedException of
					// sleep or sayTime. With repeat 2 and intervalMillis 60000, the time is spoken
					// after 0.5 s, then again 60 s after the first speech ends.
					for (int i = 0; i < repeat; i++) {
						// The clips load in the background; the first round waits for them.
						sleep(i == 0 ? 500 : intervalMillis);
						sayTime(this, volume);
					}
				} catch (InterruptedException e) {
					Log.v("alarmApp", "voice stopped");
				}
			}
		};
		voiceThread.start();
	}

	public void vibrate(Context context, int repeat, long intervalMillis) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Integer.MAX_VALUE means without end: the three-step pattern repeats from index 0, a 1500
		// ms buzz and then an intervalMillis pause.
		if (repeat == Integer.MAX_VALUE) {
			vibrator.vibrate(new long[] { 0, VIBRATE_MILLIS, intervalMillis }, 0);
			return;
		}
		// Pairs of pause and buzz, with the first pause 0. Repeat 3 and intervalMillis 1000 give
		// {0,1500,1000,1500,1000,1500}, played once since -1 is passed. A negative repeat throws
		// NegativeArraySizeException.
		long[] pattern = new long[repeat * 2];
		for (int i = 0; i < repeat; i++) {
			pattern[i * 2] = i == 0 ? 0 : intervalMillis;
			pattern[i * 2 + 1] = VIBRATE_MILLIS;
		}
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Sounds once, for the time report: says the time when isSpeech, or plays uri.
	 */
	public void play(Context context, String uri, boolean isSpeech, float volume) {
		if (isSpeech) {
			playVoiceTime(context, 1, 0, true, volume);
		} else {
			playRing(context, 1, 0, uri, volume);
		}
	}

	public void stop() {
		// Pending replays go first, so none can restart a player that is released below.
		handler.removeCallbacksAndMessages(null);
		if (playThread != null) {
			playThread.destroy();
			playThread.interrupt();
		}
		if (voiceThread != null) {
			voiceThread.interrupt();
		}
		if (player != null) {
			player.release();
			// Nulled so a second stop() does not release the same player again.
			player = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		// The pool is released but kept, so a voice thread still ending finds no null.
		if (soundPool != null) {
			soundPool.release();
		}
	}

	private void sayTime(Thread thread, float volume) throws InterruptedException {
		// Unlike playRingWithAutoNotif, this reads the clock each round, so every announcement
		// says the current time.
		Calendar now = Calendar.getInstance();
		NotificationHelper.announceTime(thread, soundPool, volume, firstClipId, durations,
				now.get(Calendar.HOUR_OF_DAY), firstClipId + DIAN, now.get(Calendar.MINUTE),
				now.get(Calendar.HOUR_OF_DAY), firstClipId + FEN, now.get(Calendar.MINUTE));
	}

	@SuppressWarnings("deprecation")
	private void loadTimeClips(Context context) {
		// A new pool on each call, with one stream per clip so all thirteen can sound. Sound ids
		// come back at once while the data loads in the background.
		soundPool = new SoundPool(TIME_CLIPS.length, AudioManager.STREAM_ALARM, 0);
		durations = new int[TIME_CLIPS.length];
		for (int i = 0; i < TIME_CLIPS.length; i++) {
			int id = soundPool.load(context, TIME_CLIPS[i], 1);
			if (i == 0) {
				firstClipId = id;
			}
			// Each clip's length in milliseconds is measured by a throwaway MediaPlayer; 500 ms is
			// used when one cannot be created.
			MediaPlayer clip = MediaPlayer.create(context, TIME_CLIPS[i]);
			durations[i] = clip == null ? 500 : clip.getDuration();
			if (clip != null) {
				clip.release();
			}
		}
	}
}
