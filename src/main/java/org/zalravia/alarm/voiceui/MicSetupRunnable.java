/*
 * Sets the activity's micView level to 0 each time it runs; no other state is touched.
 */
package org.zalravia.alarm.voiceui;

/**
 * Runs once the recording screen is up: the mic view starts with an empty level.
 */
class MicSetupRunnable implements Runnable {
	final TabSettingActivity activity;

	MicSetupRunnable(TabSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.micView.setLevel(0);
	}
}
