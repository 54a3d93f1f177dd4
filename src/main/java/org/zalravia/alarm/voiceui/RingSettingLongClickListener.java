/*
 * Asks before deleting the long-pressed recording. On OK, the file behind the item's uri is
 * removed and the adapter reloads from the directory.
 */
package org.zalravia.alarm.voiceui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import org.zalravia.alarm.R;

import java.io.File;

/**
 * A long press on a recording asks, then deletes it.
 */
class RingSettingLongClickListener implements AdapterView.OnItemLongClickListener {
	final TabSettingActivity activity;

	RingSettingLongClickListener(TabSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so the dialog's click handler can still reach the item after this method has
		// returned.
		final FavorListAdapter.FavorItem item = activity.adapter.getItem(position);
		new AlertDialog.Builder(activity).setTitle(item.name)
				.setMessage(R.string.delete_record)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The boolean from delete is ignored; the reload shows whatever the
						// directory now holds.
						new File(item.uri.getPath()).delete();
						activity.adapter.reload();
					}
				}).setNegativeButton(R.string.KO, null).show();
		// True consumes the long press, so no item click follows it.
		return true;
	}
}
