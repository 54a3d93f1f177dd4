/*
 * Handles a click in the favourites list. The new item is marked and previewed through the shared
 * RingPlayer, and the name, uri and tab keyword are broadcast to the settings screen.
 */
package org.zalravia.alarm.voiceui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.zalravia.util.RingPlayer;

/**
 * Marks the clicked sound, previews it, and sends the choice to the settings screen under the
 * tab's keyword.
 */
class FavorItemClickListener implements AdapterView.OnItemClickListener {
	final TabFavorActivity activity;

	FavorItemClickListener(TabFavorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FavorListAdapter.FavorItem item = activity.adapter.getItem(position);
		// Marking runs before selectedItem is replaced, because mark needs the old item to clear
		// its check.
		activity.adapter.mark(activity.selectedItem, item);
		activity.selectedItem = item;
		activity.selectedIndex = position;

		RingPlayer.getInstance().play(activity, item.uri);

		// The action string and the extra keys must match the settings screen's receiver exactly.
		Intent intent = new Intent("SUBUI_RING_SETTING_INTENAL_ACTION");
		intent.putExtra("VoiceModes", activity.keyword);
		intent.putExtra("ChoiceRingNameStr", item.name);
		intent.putExtra("uri", item.uri);
		activity.sendBroadcast(intent);
	}
}
