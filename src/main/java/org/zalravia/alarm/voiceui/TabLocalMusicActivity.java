/*
 * Same layout and click handling as the favourites tab, but with LocalMusicAdapter and its own
 * keyword.
 */
package org.zalravia.alarm.voiceui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import org.zalravia.alarm.R;

public class TabLocalMusicActivity extends TabFavorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate first builds the favourites list; the lines below replace its view and
		// adapter.
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.ring_favor);
		listView = (ListView) findViewById(R.id.favorListView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new LocalMusicAdapter(getBaseContext());
		listView.setAdapter(adapter);
		
		setupListener();

	}
	
	@Override
	void resetKeyword() {
		keyword = "自选歌曲";
	}


}
