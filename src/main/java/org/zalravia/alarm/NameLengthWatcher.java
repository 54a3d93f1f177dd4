package org.zalravia.alarm;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Toast;

import org.zalravia.config.AppConfig;

/**
 * Caps the typed name at AppConfig.NAME_MAX_LENGTH characters: truncates once, then warns on every
 * later change.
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
			// Cleared before setText because setText calls these callbacks again; after this,
			// truncation never runs again.
			limitPending = false;
			owner.owner.setting.nameEdit.setText(editable.subSequence(0,
					AppConfig.NAME_MAX_LENGTH));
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
