/*
 * Records from the microphone while the button is held. DOWN opens a timestamped AMR file in
 * recordDir and starts a 100 ms timer that posts the input level to micView. UP or CANCEL stops
 * the timer and recorder, closes the file and reloads the list. The static
 * TabSettingActivity.recording flag keeps starts and stops paired.
 */
package org.zalravia.alarm.voiceui;

import android.media.MediaRecorder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import org.zalravia.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

/**
 * Holding the button records from the microphone into AppConfig.recordDir while the mic view
 * shows the level; letting go stops, keeps and lists the recording.
 */
class RingSettingTouchListener implements View.OnTouchListener {
	static final String EXTENSION = ".amr";
	/**
	 * The peak that getMaxAmplitude can return, used to scale it.
	 */
	private static final int MAX_AMPLITUDE = 32767;
	final TabSettingActivity activity;
	/**
	 * recorder, output and file live from DOWN to UP, so stopRecording can finish what
	 * startRecording opened.
	 */
	private MediaRecorder recorder;
	private FileOutputStream output;
	private File file;

	RingSettingTouchListener(TabSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The recording flag guards both branches: a second DOWN cannot start another recording,
		// and an UP without one does nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !TabSettingActivity.recording) {
			startRecording();
		} else if ((event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) && TabSettingActivity.recording) {
			stopRecording();
		}
		return false;
	}

	private void startRecording() {
		new File(AppConfig.recordDir).mkdirs();
		// Named by the current second in yyyyMMdd_HHmmss form plus EXTENSION.
		file = new File(AppConfig.recordDir,
				new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + EXTENSION);
		try {
			output = new FileOutputStream(file);
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: source, format, encoder, output, prepare, start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(output.getFD());
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			Log.v("alarmApp", "record failed: " + e);
			file.delete();
			return;
		}
		// The flag is set only after start succeeds, so a failed start leaves nothing to stop.
		TabSettingActivity.recording = true;
		activity.micView.setVisibility(View.VISIBLE);
		activity.levelTimer = new TimerTask() {
			@Override
			public void run() {
				// Scales the peak since the last call to the view's range: 16384 with a
				// getMaxLevel of 8 gives 16384*8/32767 = 4, rounded down.
				final int level = recorder.getMaxAmplitude() * activity.micView.getMaxLevel()
						/ MAX_AMPLITUDE;
				// The timer thread cannot touch views, so the level is posted to the activity's
				// handler.
				activity.handler.post(new Runnable() {
					public void run() {
						activity.micView.setLevel(level);
					}
				});
			}
		};
		activity.timer.schedule(activity.levelTimer, 0, 100);
	}

	private void stopRecording() {
		// The level task is cancelled first, so no later tick reads a recorder that is released
		// below.
		activity.levelTimer.cancel();
		try {
			// stop throws when no data was captured, as with an immediate release.
			recorder.stop();
		} catch (RuntimeException e) {
			// Let go at once: no sound was recorded, so no file is kept.
			file.delete();
		}
		recorder.release();
		try {
			output.close();
		} catch (IOException e) {
			Log.v("alarmApp", "record close failed: " + e);
		}
		TabSettingActivity.recording = false;
		activity.micView.setVisibility(View.INVISIBLE);
		activity.adapter.reload();
	}
}
