/*
 * A settings entry holding one key code. It is restored from storage when bound and updated from
 * the first key pressed in a dialog, and the code is shown as its readable name.
 */
package com.jaltato.gbc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.view.KeyEvent;

/** One game key's key code, persisted as an int under the preference's key and shown by name. */
public class KeyPreference extends Preference {
	/**
	 * Holds 0 until onSetInitialValue or setKey runs.
	 */
	private int keyValue;

	public KeyPreference(Context context) {
		super(context);
	}

	public void setKey(int keyCode) {
		keyValue = keyCode;
		// Drops the prefix, so KEYCODE_BUTTON_A is shown as BUTTON_A.
		setSummary(KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", ""));
	}

	public int getKeyValue() {
		return keyValue;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// With a stored value it reads that value, falling back to the current keyValue. Otherwise
		// it uses the XML default, which must then be an Integer.
		setKey(restorePersistedValue ? getPersistedInt(keyValue) : (Integer) defaultValue);
	}

	/** Asks for a key and stores the code of the first one pressed. */
	@Override
	protected void onClick() {
		new AlertDialog.Builder(getContext())
			.setTitle(getTitle())
			.setMessage("Press a key")
			.setNegativeButton("Cancel", null)
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Releases are passed on, so one press stores exactly one code.
					if (event.getAction() != KeyEvent.ACTION_DOWN)
						return false;
					// Stores the code before updating the summary, then closes after this first
					// key.
					persistInt(keyCode);
					setKey(keyCode);
					dialog.dismiss();
					return true;
				}
			})
			.show();
	}
}
