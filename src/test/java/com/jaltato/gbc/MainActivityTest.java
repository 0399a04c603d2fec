/*
 * Drives MainActivity's launcher menu under Robolectric and checks what each action starts. The
 * cases are the menu rows, the FAQ page on the first launch only, a search site chosen by a saved
 * region, and ads decided by the billing stub's bought set. Results are read through next, which
 * as used here gives an activity's next started intent or null, and through ShadowAlertDialog's
 * latest dialog. The static bought and shown collections of the IabHelper and MonetizationManager
 * stubs hold their contents across launches within a test.
 */
package com.jaltato.gbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.util.IabHelper;
import com.jaltato.Save;
import com.nativex.monetization.MonetizationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Scanner;

public class MainActivityTest extends AppTestBase {
	@Test
	public void launcherShowsMenuAndHelpOnFirstLaunchOnly() {
		MainActivity main = launchMain();
		ListView list = main.getListView();
		assertEquals(1, list.getFooterViewsCount());
		// getCount includes the footer, so the menu itself has five rows.
		assertEquals(6, list.getCount());
		assertEquals("Select ROM", list.getItemAtPosition(0));
		assertEquals("More apps", list.getItemAtPosition(4));
		assertNotNull(main.findViewById(R.id.search_bar));
		assertNull(main.findViewById(R.id.chinese_links));
		Intent help = next(main);
		assertEquals(FAQActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("file:///android_asset/faq.html", help.getDataString());
		// A second launch starts nothing, so whatever the first launch saved keeps help from
		// showing again.
		assertNull(next(launchMain()));
	}

	@Test
	public void helpRowLoadsFaqAsset() throws Exception {
		// Row 3 is the help row; menuRow yields the intent that row started, and open launches
		// FAQActivity from it.
		FAQActivity faq = open(FAQActivity.class, menuRow(3));
		// The WebView is expected as the content frame's first child, so FAQActivity must make it
		// the content view directly.
		WebView web = (WebView) ((ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/faq.html", shadowOf(web).getLastLoadedUrl());
		// With "\\A" as delimiter, Scanner returns the whole asset as one token.
		String html = new Scanner(faq.getAssets().open("faq.html")).useDelimiter("\\A").next();
		assertTrue(html.contains("<title>"));
	}

	@Test
	public void searchAsksRegionOnceThenUsesSavedOne() {
		MainActivity main = launchMain();
		// Drops the FAQ intent of this first launch, so next below sees only the search intents.
		shadowOf(main).clearNextStartedActivities();
		EditText bar = (EditText) main.findViewById(R.id.search_bar);
		// With the bar empty, a click neither asks for a region nor searches.
		main.findViewById(R.id.search_button).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(next(main));

		bar.setText("tetris");
		main.findViewById(R.id.search_button).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The search intent is read only after idle, so it is expected to start from looper work
		// queued by the button click.
		idle();
		assertEquals("http://m.coolrom.com/search?q=tetris&system=gbc", next(main).getDataString());
		// The latest dialog is still ask, so no new question appears and the saved choice is
		// reused.
		main.findViewById(R.id.search_button).performClick();
		assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("http://m.coolrom.com/search?q=tetris&system=gbc", next(main).getDataString());

		// Removing the saved key makes the next click ask again; the negative button picks the
		// other site and stores region 1.
		main.getSharedPreferences("Save", MainActivity.MODE_PRIVATE).edit().remove("searchRegion").commit();
		main.findViewById(R.id.search_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("http://m.romfind.com/search.php?q=tetris&c=5", next(main).getDataString());
		assertEquals(1, Save.getInteger(main, "searchRegion"));
	}

	@Test
	public void billingAtStartDecidesAds() {
		MainActivity main = launchMain();
		assertFalse(Save.getBoolean(main, "pad"));
		assertEquals(Arrays.asList("Game Launch"), MonetizationManager.shown);

		// shown is static and still holds the first launch's entry.
		MonetizationManager.shown.clear();
		IabHelper.bought.add(MainActivity.SKU_ADS);
		main = launchMain();
		assertTrue(Save.getBoolean(main, "pad"));
		assertTrue(MonetizationManager.shown.isEmpty());
	}

	@Test
	public void moreAppsRowShowsOfferWall() {
		// The returned intent is unused; clicking row 4, More apps, is enough to show the offer
		// wall.
		menuRow(4);
		assertTrue(MonetizationManager.shown.contains("offerwall"));
	}
}
