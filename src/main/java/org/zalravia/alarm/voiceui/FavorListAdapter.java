/*
 * Backs the sound chooser's lists. Each tab's adapter overrides load() to fill items, and getView
 * draws every entry as a single-choice row checked from its own selected flag. mark and reload
 * notify the list so it redraws.
 */
package org.zalravia.alarm.voiceui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import org.zalravia.alarm.AlarmRinger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the bundled ringtones that AlarmList copies into AppConfig.musicDir. The other tabs'
 * adapters fill the same list from elsewhere.
 */
public class FavorListAdapter extends BaseAdapter {

	/**
	 * One row: a display name, a uri that may be null, and a selected flag that getView reads.
	 */
	public static class FavorItem {
		public final String name;
		public final Uri uri;
		public boolean selected;

		public FavorItem(String name, Uri uri) {
			this.name = name;
			this.uri = uri;
		}
	}

	protected final Context context;
	protected final List<FavorItem> items = new ArrayList<FavorItem>();

	public FavorListAdapter(Context context) {
		this.context = context;
		load();
	}

	/**
	 * Called from the constructor, so an override runs before any subclass field is set. The
	 * overrides use only static config and items, which exist by then.
	 */
	protected void load() {
		for (int i = 0; i < AlarmRinger.RING_NAMES.length; i++) {
			items.add(new FavorItem(AlarmRinger.RING_NAMES[i],
					Uri.fromFile(new File(AlarmRinger.getRingPath(i)))));
		}
	}

	/**
	 * Lists each file of dir whose name ends with one of the extensions, by name.
	 */
	protected void loadFiles(String dir, String... extensions) {
		// listFiles returns null for a missing directory or a non-directory; the list then simply
		// stays empty.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		// File order compares paths, so entries come out sorted by name within the directory.
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			for (String extension : extensions) {
				// Matching is case-blind on the name but not on the extension, so extensions must
				// be given lowercase with the dot. "Song.MP3" matches ".mp3" and is listed as
				// "Song"; break keeps a file from being added twice.
				if (name.toLowerCase().endsWith(extension)) {
					items.add(new FavorItem(name.substring(0, name.lastIndexOf('.')),
							Uri.fromFile(file)));
					break;
				}
			}
		}
	}

	/**
	 * Moves the mark from previous (null for none) to item.
	 */
	public void mark(FavorItem previous, FavorItem item) {
		if (previous != null) {
			previous.selected = false;
		}
		item.selected = true;
		notifyDataSetChanged();
	}

	/**
	 * Reads the list again, after a file was added or deleted.
	 */
	public void reload() {
		// New FavorItem objects replace the old ones, so every entry comes back unmarked.
		items.clear();
		load();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FavorItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_single_choice, parent, false);
		}
		// The root of simple_list_item_single_choice is a CheckedTextView, so the cast holds for
		// inflated and recycled rows alike.
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(items.get(position).name);
		text.setChecked(items.get(position).selected);
		return convertView;
	}
}
