/*
 * Supplies the built-in key code for each game key, used wherever no mapping has been stored.
 */
package com.jaltato.gbc;

import android.content.Context;
import android.view.KeyEvent;

public class DefaultPreferences {
	/** The default key code of each EmulatorSettings.gameKeysPref entry, in order; 0 is none. */
	public static int[] getKeyMappings(Context context) {
		// Each call builds a new array, so a caller may keep or change it; the zero slots leave
		// those game keys unmapped.
		return new int[] {
			KeyEvent.KEYCODE_DPAD_UP,
			KeyEvent.KEYCODE_DPAD_DOWN,
			KeyEvent.KEYCODE_DPAD_LEFT,
			KeyEvent.KEYCODE_DPAD_RIGHT,
			0,
			0,
			0,
			0,
			KeyEvent.KEYCODE_BUTTON_SELECT,
			KeyEvent.KEYCODE_BUTTON_START,
			KeyEvent.KEYCODE_BUTTON_A,
			KeyEvent.KEYCODE_BUTTON_B,
			0,
			0,
			0,
		};
	}
}
