package org.zalravia.alarm;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Toast;

import org.zalravia.config.AppConfig;

/**
 * Caps the typed name at AppConfig.NAME_MAX_LENGTH characters: every overflow is cut back, with a
 * warning; an edit within the cap shows none.
 */
class NameLengthWatcher implements TextWatcher {
	final AlarmNameChoiceListener owner;

	private CharSequence previousText;
	private boolean limitPending;

	NameLengthWatcher(AlarmNameChoiceListener owner) {
		this.owner = owner;
		limitPending = true;
	}

	public void afterTextChanged(final Editable editable) {
		// Checks the text captured in beforeTextChanged for this edit.
		if (limitPending == true && previousText.length() > AppConfig.NAME_MAX_LENGTH) {
			// Cleared while setText calls these callbacks again, so that they warn instead of
			// cutting; set again for the next edit.
			limitPending = false;
			owner.owner.setting.nameEdit.setText(editable.subSequence(0,
					AppConfig.NAME_MAX_LENGTH));
			limitPending = true;
		}
	}

	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
		this.previousText = s;
	}

	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		if (limitPending == false) {
			Toast.makeText(owner.owner.setting, R.string.edit_content_limit,
					Toast.LENGTH_SHORT).show();
			final Editable editable = owner.owner.setting.nameEdit.getText();
			// Moves the cursor to the end of the text.
			Selection.setSelection(editable, editable.length());
		}
	}
}
