/*
 * Callbacks through which the on-screen keypad reports its held-key mask and menu presses.
 */
package com.jaltato.gbc.input;

/** Hears the on-screen keypad: the mask of game keys held, and its menu button. */
public interface GameKeyListener {
	void onGameKeyChanged(int keyMask);

	void onVirtualMenuSelected();
}
