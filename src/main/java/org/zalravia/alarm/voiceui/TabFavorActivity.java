/*
 * Lists favourite rings in a ListView backed by FavorListAdapter and passes item clicks to
 * FavorItemClickListener; subclasses reuse onCreate, setupListener and onPause while supplying
 * their own layout, adapter and keyword.
 */
package org.zalravia.alarm.voiceui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import org.zalravia.alarm.R;
import org.zalravia.util.RingPlayer;

public class TabFavorActivity extends Activity {
	protected ListView listView;
	protected FavorListAdapter adapter;
	protected FavorListAdapter.FavorItem selectedItem = null;
	protected int selectedIndex = -1;
	protected String keyword = "favor";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_favor);
		listView = (ListView) findViewById(R.id.favorListView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new FavorListAdapter(getBaseContext());
		listView.setAdapter(adapter);

		setupListener();

	}

	void resetKeyword() {
		keyword = "favor";
	}

	protected void setupListener() {
		// resetKeyword is overridden by subclasses, so this call sets each tab's own keyword
		// before the click listener is attached.
		resetKeyword();
		listView.setOnItemClickListener(new FavorItemClickListener(this));

	}

	@Override
	protected void onPause() {
		super.onPause();
		// notify player to stop
		RingPlayer.getInstance().stop();
	}
}
