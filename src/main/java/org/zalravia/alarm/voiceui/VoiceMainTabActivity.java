/*
 * Hosts four tab activities under a shared volume bar. Each tab gets the starting volume as an
 * intent extra and sends its own choice to the settings screen. The bar's value 0 to 100 becomes
 * volume 0 to 1 and is kept set as this activity's result under "VolumeValue".
 */
package org.zalravia.alarm.voiceui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TabHost;

import org.zalravia.alarm.R;
import org.zalravia.config.AppConfig;

/**
 * The sound chooser: four tabs and the volume. The tabs send the chosen sound to the settings
 * screen themselves; the volume goes back as this screen's result.
 */
@SuppressWarnings("deprecation")
public class VoiceMainTabActivity extends TabActivity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * The chosen volume, from 0 to 1.
	 */
	float volume;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_main);
		// 0.6 when the caller gave no volume.
		volume = getIntent().getFloatExtra("VolumeValue", 0.6f);

		// Each tab's intent carries volume as it is now; moving the bar later does not reach tabs
		// that are already created.
		addTab("favor", R.string.tab_favor, TabFavorActivity.class);
		addTab("local", R.string.tab_local, TabLocalMusicActivity.class);
		addTab("record", R.string.tab_record, TabSettingActivity.class);
		addTab("timereport", R.string.tab_timereport, TabTimeReportActivity.class);

		SeekBar volumeBar = (SeekBar) findViewById(R.id.voiceVolumeBar);
		// A volume of 0.6 shows as 60 out of 100.
		volumeBar.setMax(100);
		volumeBar.setProgress((int) (volume * 100));
		volumeBar.setOnSeekBarChangeListener(this);
		// Set right away, so leaving without touching the bar returns the starting volume.
		returnVolume();
	}

	private void addTab(String tag, int label, Class<?> tab) {
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
				.setContent(new Intent(this, tab).putExtra("VolumeValue", volume)));
	}

	/**
	 * The result is kept up to date, so however the screen is left (back reaches the tab's
	 * activity first), the settings screen gets the volume; 0 is vibrate only.
	 */
	private void returnVolume() {
		setResult(AppConfig.settingResultCode, new Intent().putExtra("VolumeValue", volume));
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 45 of 100 gives 0.45.
		volume = progress / (float) seekBar.getMax();
		returnVolume();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
