/*
 * Covers the settings screen opened from main menu row 1. Helpers tap a preference and press a key
 * in the dialog that appears. runProfiles stands in for the round trip to KeyProfilesActivity by
 * opening the requested intent, typing a name or clicking a row, and handing the result back. The
 * tests cover default and stored key codes, saving and loading profiles, the region choice, the
 * pages that open and the purchase gate.
 */
package com.jaltato.gbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.util.IabHelper;
import com.jaltato.Save;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EmulatorSettingsTest extends AppTestBase {
	static EmulatorSettings openSettings() {
		return open(EmulatorSettings.class, menuRow(1));
	}

	static void tap(EmulatorSettings settings, String key) {
		// Clicks through the preference screen, then drains the looper so the dialog or activity
		// is shown.
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		idle();
	}

	/** Taps a key preference and presses keyCode in the dialog it shows. */
	static void pressKey(EmulatorSettings settings, String key, int keyCode) {
		tap(settings, key);
		// Sends only a key-down, which is the event KeyPreference stores.
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	static KeyPreference keyPref(EmulatorSettings settings, String key) {
		return (KeyPreference) settings.findPreference(key);
	}

	/** Runs the key profiles screen that settings started, picking row or typing name. */
	static void runProfiles(EmulatorSettings settings, String name, int row) {
		// Takes the request settings started for a result, so the reply is matched to that same
		// intent.
		Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
		KeyProfilesActivity profiles = open(KeyProfilesActivity.class, request);
		if (name != null) {
			// Child 0 is the header field added in KeyProfilesActivity.onCreate.
			EditText field = (EditText) profiles.getListView().getChildAt(0);
			field.setText(name);
			// Done passes the typed text to finishWith.
			field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		} else {
			// Row positions count the header, so row 1 is the first saved profile.
			click(profiles.getListView(), row);
		}
		assertTrue(profiles.isFinishing());
		// Hands the profile screen's result code and intent back to settings as a returned result.
		shadowOf(settings).receiveResult(request, shadowOf(profiles).getResultCode(), shadowOf(profiles).getResultIntent());
	}

	@Test
	public void keyPreferencesShowDefaults() {
		EmulatorSettings settings = openSettings();
		int[] defaults = DefaultPreferences.getKeyMappings(settings);
		// Every KeyPreference starts with the default at the same index.
		for (int i = 0; i < EmulatorSettings.gameKeysPref.length; i++)
			assertEquals(defaults[i], keyPref(settings, EmulatorSettings.gameKeysPref[i]).getKeyValue());
		assertEquals(KeyEvent.KEYCODE_DPAD_UP, defaults[0]);
		assertEquals(KeyEvent.KEYCODE_BUTTON_A, defaults[10]);
		// The summary is the key name with its prefix dropped.
		assertEquals(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_BUTTON_A).replace("KEYCODE_", ""), keyPref(settings, "gamepad_A").getSummary());
	}

	@Test
	public void pressedKeyIsStored() {
		EmulatorSettings settings = openSettings();
		pressKey(settings, "gamepad_A", KeyEvent.KEYCODE_X);
		// Stored under the preference's key in the default preferences, and a fresh settings
		// screen reads it back.
		assertEquals(KeyEvent.KEYCODE_X, PreferenceManager.getDefaultSharedPreferences(settings).getInt("gamepad_A", 0));
		assertEquals(KeyEvent.KEYCODE_X, keyPref(open(EmulatorSettings.class, new Intent()), "gamepad_A").getKeyValue());
	}

	@Test
	public void keyProfileSavesAndLoads() {
		EmulatorSettings settings = openSettings();
		tap(settings, "saveKeyProfile");
		// Saves the current default mapping as pad1; the row argument is unused because a name is
		// given.
		runProfiles(settings, "pad1", 0);
		pressKey(settings, "gamepad_A", KeyEvent.KEYCODE_X);
		tap(settings, "loadKeyProfile");
		// pad1 is the only profile, at row 1. Loading it restores A to BUTTON_A in the preference
		// and in storage.
		runProfiles(settings, null, 1);
		assertEquals(KeyEvent.KEYCODE_BUTTON_A, keyPref(settings, "gamepad_A").getKeyValue());
		assertEquals(KeyEvent.KEYCODE_BUTTON_A, PreferenceManager.getDefaultSharedPreferences(settings).getInt("gamepad_A", 0));
		// An unknown name loads as an empty map.
		assertTrue(KeyProfilesActivity.loadProfile(settings, "unknown").isEmpty());
	}

	@Test
	public void emptyProfileNameIsNotReturned() {
		EmulatorSettings settings = openSettings();
		tap(settings, "saveKeyProfile");
		KeyProfilesActivity profiles = open(KeyProfilesActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
		assertEquals(settings.getString(R.string.save_profile), profiles.getTitle());
		((EditText) profiles.getListView().getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Done on an empty field makes finishWith return false, so the screen stays open.
		assertFalse(profiles.isFinishing());
	}

	@Test
	public void searchRegionIsSaved() {
		EmulatorSettings settings = openSettings();
		ListPreference region = (ListPreference) settings.findPreference("searchPreference");
		// Calls the change listener directly with the value as text; it is stored in Save as an
		// integer.
		region.getOnPreferenceChangeListener().onPreferenceChange(region, "1");
		assertEquals(1, Save.getInteger(settings, "searchRegion"));
		region.getOnPreferenceChangeListener().onPreferenceChange(region, "0");
		assertEquals(0, Save.getInteger(settings, "searchRegion"));
	}

	@Test
	public void aboutAndMogaOpenTheirPages() {
		EmulatorSettings settings = openSettings();
		// The about entry opens FAQActivity on a page from the app's assets.
		tap(settings, "about");
		Intent about = next(settings);
		assertEquals(FAQActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("file:///android_asset/about.html", about.getDataString());
		// This entry starts a view intent for a web page.
		tap(settings, "playWithMoga");
		assertEquals("http://store.mogaanywhere.com/Main/Default", next(settings).getDataString());
	}

	@Test
	public void removeAdsNeedsPurchase() {
		EmulatorSettings settings = openSettings();
		// Without a purchase the tap sets no flag and starts nothing.
		tap(settings, "prefsScreenAds");
		assertFalse(Save.getBoolean(settings, "pad"));
		assertNull(next(settings));

		// With the SKU marked bought, the same tap sets pad and finishes settings. It then
		// restarts settings, which no longer has the remove-ads entry but keeps the key settings.
		IabHelper.bought.add(MainActivity.SKU_ADS);
		tap(settings, "prefsScreenAds");
		assertTrue(Save.getBoolean(settings, "pad"));
		assertTrue(settings.isFinishing());
		EmulatorSettings reopened = open(EmulatorSettings.class, next(settings));
		assertNull(reopened.findPreference("prefsScreenAds"));
		assertNotNull(reopened.findPreference("gamepad_A"));
		// A toast confirms the purchase.
		assertEquals("Purchase successful.", ShadowToast.getTextOfLatestToast());
	}
}
