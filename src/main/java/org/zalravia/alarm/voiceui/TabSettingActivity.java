/*
 * Recorded-ring tab built on the favourites tab, with a RingSettingAdapter list, an add button
 * handled on touch, a long-click handler for items, and a hidden mic view set up later by
 * MicSetupRunnable.
 */
package org.zalravia.alarm.voiceui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.Timer;
import java.util.TimerTask;

import org.zalravia.alarm.R;

public class TabSettingActivity extends TabFavorActivity {
	/**
	 * Static, so these flags are shared by every instance and outlive a recreated activity.
	 */
	static Boolean recording = false;
	static Boolean playing = false;
	AudioRecordMicView micView;
	Handler handler = new Handler();
	int elapsed = 0;
	TimerTask levelTimer;
	Timer timer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_setting);
		listView = (ListView) findViewById(R.id.ringSettingListView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new RingSettingAdapter(getBaseContext());
		listView.setAdapter(adapter);
		listView = (ListView) findViewById(R.id.ringSettingListView);

		Button addBtn = (Button) this.findViewById(R.id.ringSettingButton);
		addBtn.setOnTouchListener(new RingSettingTouchListener(this));

		setupListener();
		setupMic();
		setupLongClick();

	}

	private void setupLongClick() {
		listView.setOnItemLongClickListener(new RingSettingLongClickListener(this));
	}

	@Override
	void resetKeyword() {
		keyword = "MyRecord";
	}

	private void setupMic() {
		micView = (AudioRecordMicView) this.findViewById(R.id.mic);
		micView.setVisibility(View.INVISIBLE);
		// The handler belongs to the main thread, so the mic setup runs there after onCreate
		// returns.
		handler.post(new MicSetupRunnable(this));
	}

	@Override
	protected void onDestroy() {
		// Cancelling drops any scheduled tasks and ends the timer's thread.
		timer.cancel();
		super.onDestroy();
	}

}
