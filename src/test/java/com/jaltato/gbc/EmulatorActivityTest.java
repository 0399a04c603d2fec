/*
 * Drives the game screen the way a player reaches it, from the main menu through the ROM list. It
 * checks the title, presses from hardware keys, remapped keys and the keypad, read from core.keys
 * after one frame. It also checks the failure path for a truncated file and the three menu items.
 * The controllers for the main menu and ROM list are kept so the menu tests can stop and resume
 * them around the game.
 */
package com.jaltato.gbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.jaltato.Save;
import com.nativex.monetization.MonetizationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class EmulatorActivityTest extends AppTestBase {
	/**
	 * Kept so later steps can stop and resume the screens beneath the game.
	 */
	ActivityController<MainActivity> mainMenu;
	ActivityController<RomSelectActivity> romList;

	/** Opens the ROM list from the main menu, picks its first file and returns the game intent. */
	Intent pickFirstRom() {
		mainMenu = mainMenu();
		shadowOf(mainMenu.get()).clearNextStartedActivities();
		// Main menu row 0 opens the ROM list.
		click(mainMenu.get().getListView(), 0);
		romList = Robolectric.buildActivity(RomSelectActivity.class, next(mainMenu.get())).setup();
		// Stops the main menu as if the ROM list covered it.
		mainMenu.pause().stop();
		click(romList.get().getListView(), 1);
		// Answers the dialog that follows the pick with its negative button, then drains the
		// looper so the game intent gets started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		return next(romList.get());
	}

	static int frameKeys(EmulatorActivity game) {
		// Advancing 20 ms lets at least one 16 ms frame run, so core.keys holds the mask used by
		// the latest frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return game.core.keys;
	}

	static void key(EmulatorActivity game, int action, int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	@Test
	public void romPlaysWithKeysAndKeypad() throws Exception {
		rom(Environment.getExternalStorageDirectory(), "tetris.gb", 0x150);
		Intent pick = pickFirstRom();
		EmulatorActivity game = open(EmulatorActivity.class, pick);
		assertEquals("TETRIS", game.getTitle().toString());
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		// BUTTON_A is mapped to A by default, so the frame sees 16.
		assertEquals(16, frameKeys(game));
		key(game, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
		assertEquals(0, frameKeys(game));

		// Remaps A to X through the settings screen; the new game picks it up in onResume.
		EmulatorSettingsTest.pressKey(EmulatorSettingsTest.openSettings(), "gamepad_A", KeyEvent.KEYCODE_X);
		game = open(EmulatorActivity.class, pick);
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X);
		assertEquals(16, frameKeys(game));
		// Releases X so the keypad check below starts from an empty keyMask.
		key(game, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_X);

		View screen = game.findViewById(android.R.id.content);
		// Same unit as VirtualKeypad.resize, so the touch lands on the A button's default centre.
		float unit = Math.min(screen.getWidth(), screen.getHeight()) / 5f;
		screen.dispatchTouchEvent(VirtualKeypadTest.touch(MotionEvent.ACTION_DOWN, screen.getWidth() - 0.8f * unit, screen.getHeight() - 2 * unit));
		// The keypad's mask alone gives 16, since the hardware key was already released.
		assertEquals(16, frameKeys(game));
	}

	@Test
	public void fileThatIsNotRomReturnsToList() throws Exception {
		// 0x14f bytes, one short of the full buffer, so loading fails.
		rom(Environment.getExternalStorageDirectory(), "short.gb", 0x14f);
		// Only create runs, because the screen finishes inside it.
		EmulatorActivity game = Robolectric.buildActivity(EmulatorActivity.class, pickFirstRom()).create().get();
		assertTrue(game.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load the ROM"));
	}

	/** Opens the game's menu with the MENU key and picks item. */
	EmulatorActivity menu(int item) throws Exception {
		rom(Environment.getExternalStorageDirectory(), "tetris.gb", 0x150);
		EmulatorActivity game = open(EmulatorActivity.class, pickFirstRom());
		// Stops the ROM list as if the game covered it.
		romList.pause().stop();
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		// Clears earlier records so the assertions see only what the menu choice leads to.
		MonetizationManager.shown.clear();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return game;
	}

	@Test
	public void menuLeadsToRomListMainMenuAndSettings() throws Exception {
		// Item 1 finishes the game; resuming the ROM list then records one "Main Menu Screen".
		assertTrue(menu(1).isFinishing());
		romList.restart().start().resume();
		assertEquals(Arrays.asList("Main Menu Screen"), MonetizationManager.shown);

		// Item 2 finishes the game. The ROM list finishes itself on resume without recording
		// anything, and the main menu then records the show.
		assertTrue(menu(2).isFinishing());
		romList.restart().start().resume();
		assertTrue(romList.get().isFinishing());
		assertTrue(MonetizationManager.shown.isEmpty());
		mainMenu.restart().start().resume();
		assertEquals(Arrays.asList("Main Menu Screen"), MonetizationManager.shown);

		// Item 0 starts settings with showInterstitial, and opening it records the show. The
		// played flag stays set from the earlier load.
		EmulatorActivity game = menu(0);
		Intent settings = next(game);
		assertTrue(settings.hasExtra("showInterstitial"));
		open(EmulatorSettings.class, settings);
		assertEquals(Arrays.asList("Main Menu Screen"), MonetizationManager.shown);
		assertTrue(Save.getBoolean(game, "played"));
	}
}
