/*
 * Base for Robolectric tests. It resets static state before each test, then offers helpers that
 * start activities with setup, open main menu rows and collect the intent they start. Other
 * helpers drain the main looper and write small ROM files. Subclasses chain these helpers to
 * follow the app's screen flow.
 */
package com.jaltato.gbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.util.IabHelper;
import com.nativex.monetization.MonetizationManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starts screens as the app joins them; clears the static state that outlives a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Before
	public void resetStatics() {
		// Runs before every test so shown lists, purchases and interstitial flags from earlier
		// tests cannot leak in.
		MonetizationManager.shown.clear();
		MonetizationManager.banner = null;
		IabHelper.bought.clear();
		MainActivity.interstitialFetched = false;
		MainActivity.interstitialBeingFetched = false;
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ActivityController<MainActivity> mainMenu() {
		// Uses the package's launcher intent so MainActivity starts the way the home screen starts
		// it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jaltato.gbc");
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	static MainActivity launchMain() {
		return mainMenu().get();
	}

	static Intent next(Activity from) {
		// Removes and returns the oldest started intent not yet taken, or null when there is none.
		return shadowOf(from).getNextStartedActivity();
	}

	static void click(ListView list, int position) {
		// Clicks by position without a view, then drains the main looper so posted work finishes.
		list.performItemClick(null, position, position);
		idle();
	}

	/** Opens the main menu row at position and returns the intent it started. */
	static Intent menuRow(int position) {
		MainActivity main = launchMain();
		// Clears the intents started while launching, so next returns the one started by the
		// click.
		shadowOf(main).clearNextStartedActivities();
		click(main.getListView(), position);
		return next(main);
	}

	static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(list.getItemAtPosition(i));
		return rows;
	}

	static void idle() {
		// Runs the tasks already due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a file whose header titles it TETRIS, or only its first size bytes. */
	static File rom(File dir, String name, int size) throws IOException {
		// TETRIS sits at offset 0x134 and the rest is zero. A size below 0x150, such as 0x14f,
		// truncates the file; a size above it throws.
		byte[] data = new byte[0x150];
		System.arraycopy("TETRIS".getBytes("US-ASCII"), 0, data, 0x134, 6);
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// Writes only the first size bytes of the buffer.
		out.write(data, 0, size);
		out.close();
		return file;
	}
}
