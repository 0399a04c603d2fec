/*
 * Checks that opening a game earns the first achievement. It reads the list through the main menu,
 * loads a valid ROM file, then reads the list again.
 */
package com.jaltato.gbc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;

import com.jaltato.achievements.AchievementsActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AchievementsActivityTest extends AppTestBase {
	static List<Object> achievements() {
		// Reaches the achievements list through main menu row 2, as a user would, and returns its
		// rows.
		return rows(open(AchievementsActivity.class, menuRow(2)).getListView());
	}

	@Test
	public void playingEarnsPlayAGame() throws Exception {
		assertEquals(Arrays.asList("Play a game: not earned", "Make a custom control layout: not earned"), achievements());
		// A full 0x150-byte file, so the load succeeds; opening the game alone sets the played
		// flag.
		File rom = rom(Environment.getExternalStorageDirectory(), "tetris.gb", 0x150);
		open(EmulatorActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(rom)));
		assertEquals(Arrays.asList("Play a game: earned", "Make a custom control layout: not earned"), achievements());
	}
}
