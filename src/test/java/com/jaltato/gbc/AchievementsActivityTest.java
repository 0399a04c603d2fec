package com.jaltato.gbc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.jaltato.achievements.AchievementsActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class AchievementsActivityTest extends AppTestBase {
	static Object[] rows() {
		ListView list = open(AchievementsActivity.class, menuRow(2)).getListView();
		return new Object[] { list.getItemAtPosition(0), list.getItemAtPosition(1) };
	}

	@Test
	public void playingEarnsPlayAGame() throws Exception {
		assertEquals(Arrays.asList("Play a game: not earned", "Make a custom control layout: not earned"), Arrays.asList(rows()));
		File rom = rom(Environment.getExternalStorageDirectory(), "tetris.gb", 0x150);
		open(EmulatorActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(rom)));
		assertEquals(Arrays.asList("Play a game: earned", "Make a custom control layout: not earned"), Arrays.asList(rows()));
	}
}
