/*
 * Prints the launcher's title and each menu string, for a quick look at the launch.
 */
package com.jaltato.gbc;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric from the manifest's launcher intent and prints the main menu. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainActivity main = AppTestBase.launchMain();
		System.out.println(main.getTitle());
		ListView list = main.getListView();
		// getCount includes the footer, so subtracting getFooterViewsCount keeps the loop on menu
		// strings.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			System.out.println("  " + list.getItemAtPosition(i));
	}
}
