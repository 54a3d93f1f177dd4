/*
 * Lets the user pick a time-report voice from a TimeReportAdapter list, with clicks handled by
 * TimeReportItemClickListener; on pause after a pick, the chosen name is broadcast and the static
 * ringPlayer is stopped.
 */
package org.zalravia.alarm.voiceui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ListView;

import org.zalravia.alarm.AlarmRinger;
import org.zalravia.alarm.R;

public class TabTimeReportActivity extends Activity{

	/**
	 * Static players are shared by all instances and stay set after this activity goes away.
	 */
	public static MediaPlayer player=null;
	public static AlarmRinger ringPlayer=null;
	
	protected float volume;
	protected String ringName;
	private ListView listView;
	private TimeReportAdapter adapter;
	protected FavorListAdapter.FavorItem item=null;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	
	/**
	 * Static, so other classes can read the selected item without an instance.
	 */
	public static FavorListAdapter.FavorItem currentItem;//选中的项	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.ring_timereport);
		// Uses 0.6 when the starting intent has no VolumeValue extra.
		volume = getIntent().getFloatExtra("VolumeValue", 0.6f);
		listView = (ListView) findViewById(R.id.timeReportListView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new TimeReportAdapter(getBaseContext());
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new TimeReportItemClickListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Left before a voice was chosen: ringName and ringPlayer are still null, and there is
		// nothing to send or stop.
		if (ringName == null) {
			return;
		}
		// Receivers registered for this action get the choice as bundle extras.
		Intent intent = new Intent("SUBUI_RING_SETTING_INTENAL_ACTION");
		Bundle bundle = new Bundle();
		// ringName goes under both VoiceModes and ChoiceRingNameStr.
		bundle.putString("VoiceModes", ringName);
		bundle.putString("ChoiceRingNameStr", ringName);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		ringPlayer.stop();
	}
	
}
