/*
 * Checks the ROM browser opened from menu row 0, using files each test writes under Robolectric's
 * external storage directory. It lists "..", folders with a trailing slash, and only .gb or .gbc
 * files in either case; a pick starts EmulatorActivity with the file's URI. The first pick asks
 * about fullscreen and saves the answer to the default preferences, and later picks add no extra.
 * A new browser reopens in the folder it was last in.
 */
package com.jaltato.gbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

public class RomSelectActivityTest extends AppTestBase {
	@Test
	public void listsFoldersAndRomsOnly() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// 0x150 matches the header length that GameBoyCore.load reads with readFully, which fails
		// on a shorter file.
		rom(root, "a.gb", 0x150);
		rom(root, "b.GBC", 0x150);
		rom(root, "notes.txt", 0x150);
		rom(new File(root, "sub"), "c.gbc", 0x150);
		RomSelectActivity roms = open(RomSelectActivity.class, menuRow(0));
		// notes.txt is left out, and row 3 is the folder.
		assertEquals(Arrays.asList("..", "a.gb", "b.GBC", "sub/"), rows(roms.getListView()));
		click(roms.getListView(), 3);
		assertEquals(Arrays.asList("..", "c.gbc"), rows(roms.getListView()));
		// Row 0, "..", goes back up to root, whose four rows return.
		click(roms.getListView(), 0);
		assertEquals(4, roms.getListView().getCount());
	}

	@Test
	public void firstPickAsksFullscreenThenPicksStartGame() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File a = rom(root, "a.gb", 0x150);
		File c = rom(new File(root, "sub"), "c.gbc", 0x150);
		RomSelectActivity roms = open(RomSelectActivity.class, menuRow(0));
		click(roms.getListView(), 1);
		// The first pick shows the fullscreen question instead of starting a game.
		assertEquals(null, next(roms));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent game = next(roms);
		assertEquals(EmulatorActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(Uri.fromFile(a), game.getData());
		assertTrue(game.getBooleanExtra("fullscreen", false));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(roms).getBoolean("fullscreen", false));

		// Row 2 of root is sub/ and its row 1 is c.gbc; since the answer is already saved, no
		// dialog comes and the intent carries no fullscreen extra.
		click(roms.getListView(), 2);
		click(roms.getListView(), 1);
		game = next(roms);
		assertEquals(Uri.fromFile(c), game.getData());
		assertFalse(game.hasExtra("fullscreen"));

		// An empty intent still lists sub, so the browser's last folder outlives the activity.
		roms = open(RomSelectActivity.class, new Intent());
		assertEquals(Arrays.asList("..", "c.gbc"), rows(roms.getListView()));
	}

	@Test
	public void helpMenuOpensFaq() {
		RomSelectActivity roms = open(RomSelectActivity.class, menuRow(0));
		shadowOf(roms).clickMenuItem(R.id.menu_help);
		Intent help = next(roms);
		assertEquals(FAQActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("file:///android_asset/faq.html", help.getDataString());
	}
}
