/*
 * Plays one alarm on a worker thread. The constructor points the MediaPlayer at the chosen sound.
 * run() wakes the device, loops the sound for a time set by its length, stops it, has
 * NotificationHelper announce the time, and repeats after the interval until repeatCount is spent.
 * destroy(), called from another thread, zeroes repeatCount so no further round plays, and
 * restores the alarm stream volume. The static AlarmSetting.isEditing flag is cleared when
 * playback ends or fails.
 */
package org.zalravia.alarm;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import org.zalravia.util.NotificationHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class AlarmPlayThread extends Thread {
	private boolean isStopped;
	private int repeatCount;
	private MediaPlayer player;
	private SoundPool soundPool;
	private float volume;
	private int musicId;
	private int[] durations;
	private int hourSetting;
	private int minuteSetting;
	private int startHour;
	private int startMinute;
	/**
	 * Pause slept after each round except the last.
	 */
	private long repeatIntervalMillis;
	/**
	 * Alarm stream volume that destroy() puts back.
	 */
	private int streamVolume;
	private Context context;
	private int streamType;

	public AlarmPlayThread(int repeatCount, MediaPlayer player,
			SoundPool soundPool, float volume, int musicId, int[] durations,
			int hourSetting, int minuteSetting, int startHour,
			int startMinute, long repeatIntervalMillis, int streamVolume,
			int streamType, Context context, String uriString) {
		this.repeatCount = repeatCount;
		this.player = player;
		this.soundPool = soundPool;
		this.volume = volume;
		this.musicId = musicId;
		this.durations = durations;
		this.hourSetting = hourSetting;
		this.minuteSetting = minuteSetting;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.repeatIntervalMillis = repeatIntervalMillis;
		this.streamVolume = streamVolume;
		this.context = context;
		this.streamType = streamType;

		// A failure to set the data source is only logged here; run() then plays the default ring.
		try {
			this.player.setDataSource(context, Uri.parse(uriString));
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		this.player.setAudioStreamType(AudioManager.STREAM_ALARM);
	}

	public void destroy() {
		Log.v("AlarmApp", "PlayThread destroy:");
		this.repeatCount = 0;
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, streamVolume,
				0);
		if (AlarmSetting.isEditing == true)
			AlarmSetting.isEditing = false;
	}

	public void run() {
		try {
			// A zero count, as left by destroy(), returns at once without touching the wake lock.
			if (this.repeatCount == 0)
				return;

			// 唤醒设备，第一次不应该影响业务流程。
			try {
				WakeLockHelper.acquire(context);
			} catch (Exception e1) {
			}

			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			final Date now = calendar.getTime();
			// The deprecated Date getters give the local hour and minute of this ring, which are
			// passed to the time announcement.
			final int nowHour = now.getHours();
			final int nowMinute = now.getMinutes();
			try {
				player.prepare();
			} catch (Exception e) {
				// The chosen sound can't be prepared, or its source could not be set: the default
				// ring plays instead, as for a missing file.
				player.reset();
				player.setDataSource(context, Uri.parse(AlarmRinger.getRingPath(0)));
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				player.prepare();
			}
			try {
				// Any error from the 500 ms buffering pause is swallowed.
				player.setLooping(true);
				sleep(500); // 缓冲
			} catch (Exception e) {
			}
			final int duration = player.getDuration();
			player.start();
			// Ring time depends on sound length: under 10 s rings 25 s; 10 to 20 s rings twice its
			// length (15 s gives 30 s); 20 to 50 s rings one length; 50 s or more is capped at 50
			// s.
			if (duration < 10000)
				sleep(25000);
			else if (duration < 20000 && duration >= 10000)
				sleep(duration * 2);
			else if (duration < 50000 && duration >= 20000)
				sleep(duration); // One ringtone loop most
			else
				sleep(50000);

			player.stop();
		
			NotificationHelper.announceTime(this, soundPool, volume, musicId,
					durations, nowHour, hourSetting, nowMinute,
					startHour, minuteSetting, startMinute);

			// Each further round is a recursive run() after the interval, with the wake lock
			// dropped and taken again; each outer frame then also runs the release code below as
			// it returns.
			this.repeatCount--;
			if (this.repeatCount > 0) {
			    WakeLockHelper.release();
				WakeLockHelper.reacquire(context);
				sleep(repeatIntervalMillis);
				run();
			}
			
		} catch (Exception e) {
			// Any failure, such as an interrupted sleep or a failed second prepare, ends playback
			// here.
			Log.v("AlarmApp", "PlayThread run:");
			AlarmSetting.isEditing = false;
		}
		// 释放
		WakeLockHelper.release();
		WakeLockHelper.releaseAll();

		if (AlarmSetting.isEditing == true) {
			AlarmSetting.isEditing = false;
		}
	}
}
