/*
 * Preference screen for the emulator. It inflates an ad-free or ad-supported preference XML
 * depending on the saved "pad" flag, adds one KeyPreference per configurable game key, and routes
 * clicks on special entries to the purchase flow, the key-profile activities or the virtual keypad
 * layout dialog. Purchase results go from the billing listener into saved flags, after which the
 * activity restarts itself so onCreate picks the ad-free layout. Banner and interstitial ads are
 * shown and dismissed across onCreate, onResume, onPause and showInterstitial, all under one
 * placement name. Key profiles are loaded and saved through KeyProfilesActivity results handled in
 * onActivityResult.
 */
package com.jaltato.gbc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Purchase;
import com.jaltato.Save;
import com.jaltato.gbc.controls.CustomPlacementActivity;
import com.jaltato.gbc.wrapper.Wrapper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.BannerPosition;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class EmulatorSettings extends PreferenceActivity {
	private static final String GAME_GRIPPER_URI = "https://sites.google.com/site/gamegripper";
	private static final String MOGA_URI = "http://store.mogaanywhere.com/Main/Default";
	private static final String MARKET_URI = "http://market.android.com/details?id=";
	public static final String SEARCH_ROM_URI = "http://m.romfind.com/search.php?c=5";
	
	private static final Uri ABOUT_URI = Uri.parse("file:///android_asset/about.html");

	private SharedPreferences settings;

	/**
	 * Placement name used both to show and to dismiss the banner, so every show and dismiss call
	 * here refers to the same ad.
	 */
	public static String bannerAdType = "Pause Menu Banner";
	String interstitialAdType = "Pause Menu Screen";
	
	/**
	 * Set only when billing setup finishes successfully, and cleared in onDestroy; purchaseIAP
	 * does nothing while it is false, so taps before setup completes are ignored.
	 */
	private boolean iabSupported = false;
	
	/**
	 * Picks a localized about page from the default locale's language code: "fr" yields
	 * about_fr.html, and any unlisted language falls back to about.html. A matching asset file
	 * must exist for each listed suffix.
	 */
	public static final Uri GetAboutURI(){
		String lang = Locale.getDefault().getLanguage();
		String lang_append = "";
		if("fr".equalsIgnoreCase(lang)){
			lang_append+="_fr";
		} else if("it".equalsIgnoreCase(lang)){
			lang_append+="_it";
		} else if("ja".equalsIgnoreCase(lang)){
			lang_append+="_ja";
		} else if("pt".equalsIgnoreCase(lang)){
			lang_append+="_pt";
		} else if("de".equalsIgnoreCase(lang)){
			lang_append+="_de";
		} else if("zh".equalsIgnoreCase(lang)){
			lang_append+="_zh";
		} else if("es".equalsIgnoreCase(lang)){
			lang_append+="_es";
		}
		return Uri.parse("file:///android_asset/about"+lang_append+".html");

	}

	/**
	 * Request codes that let onActivityResult tell which key-profile action a returned result
	 * belongs to.
	 */
	private static final int REQUEST_LOAD_KEY_PROFILE = 1;
	private static final int REQUEST_SAVE_KEY_PROFILE = 2;

	/** Keys that are configurable. */
	public static final int[] gameKeys = {
		4,
		8,
		2,
		1,
		6,
		5,
		10,
		9,
		64,
		128,
		16,
		32,
		1048576,
		2097152,
		48,
	};

	/**
	 * Parallel to gameKeys: entry i names the preference that stores the binding for gameKeys[i].
	 * The same index selects the title in gameKeysName and the default value from
	 * DefaultPreferences.getKeyMappings.
	 */
	public static final String[] gameKeysPref = {
		"gamepad_up",
		"gamepad_down",
		"gamepad_left",
		"gamepad_right",
		"gamepad_up_left",
		"gamepad_up_right",
		"gamepad_down_left",
		"gamepad_down_right",
		"gamepad_select",
		"gamepad_start",
		"gamepad_A",
		"gamepad_B",
		"gamepad_A_turbo",
		"gamepad_B_turbo",
		"gamepad_AB",
	};

	private static final int[] gameKeysName = {
		R.string.gamepad_up,
		R.string.gamepad_down,
		R.string.gamepad_left,
		R.string.gamepad_right,
		R.string.gamepad_up_left,
		R.string.gamepad_up_right,
		R.string.gamepad_down_left,
		R.string.gamepad_down_right,
		R.string.gamepad_select,
		R.string.gamepad_start,
		R.string.gamepad_A,
		R.string.gamepad_B,
		R.string.gamepad_A_turbo,
		R.string.gamepad_B_turbo,
		R.string.gamepad_AB,
	};

	static {
		// Fails class initialization if the three parallel key arrays differ in length, so a key
		// added to one array without the others is caught as soon as the class is used.
		int n = gameKeys.length;
		if (gameKeysPref.length != n || gameKeysName.length != n)
			throw new AssertionError("Key configurations are not consistent");
	}
	/**
	 * Upper bound on custom layouts; once this many exist, the layout dialog drops its "Add new
	 * skin" entry.
	 */
	private static final int MAX_CUSTOM_SKINS=4;
	
	/** Track Google Analytics Data **/
	void sendGAMOGA() {
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		if (easyTracker != null) {
		  Log.e("my_debug_log", "Sending GA_MOGA");	
		  easyTracker.send(MapBuilder
		      .createEvent("ui_action",     // event category (required)
		                   "button_press",  // event action (required)
		                   "MOGA Lead",   // event label 
		                   null)            // event value
		      .build()
		     );
		}
	}
	
	/**
	 * Returns a fresh mutable list on each call, so callers can iterate it without touching
	 * gameKeysPref.
	 */
	private static ArrayList<String> getAllKeyPrefs() {
		ArrayList<String> res = new ArrayList<String>();
		res.addAll(Arrays.asList(gameKeysPref));
		return res;
	}

	/**
	 * Snapshots the current value of every key preference into a name-sorted map for saving as a
	 * profile. It relies on onCreate having already added a KeyPreference for each name; otherwise
	 * findPreference yields null and getKeyValue throws.
	 */
	private Map<String, Integer> getKeyMappings() {
		Map<String, Integer> mappings = new TreeMap<String, Integer>();
		for (String pref : getAllKeyPrefs()) {
			KeyPreference kp = (KeyPreference)findPreference(pref);
			mappings.put(pref, kp.getKeyValue());
		}
		return mappings;
	}

	/**
	 * Applies a loaded profile. Names absent from the map are skipped and keep their current
	 * value, each present name updates both the on-screen preference and the stored int, and all
	 * writes go out in one commit at the end.
	 */
	private void setKeyMappings(Map<String, Integer> mappings) {
		SharedPreferences.Editor ed = settings.edit();
		for (String pref : getAllKeyPrefs()) {
			Integer key = mappings.get(pref);
			if (key == null)
				continue;
			KeyPreference kp = (KeyPreference)findPreference(pref);
			kp.setKey(key.intValue());
			ed.putInt(pref, key);
		}
		ed.commit();
	}
	
	/**
	 * Opens the generic ROM search page in a browser; FLAG_ACTIVITY_NEW_TASK lets it be started
	 * from a non-activity context.
	 */
	public static Intent getSearchROMIntent(){
		return new Intent(Intent.ACTION_VIEW,
				Uri.parse(SEARCH_ROM_URI)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	/**
	 * Builds a search URL with the query inserted as given; the mobile flag selects the mobile
	 * host.
	 */
	public static String getInternationalSearchQueryUrl(String query, boolean mobile){
		if(mobile){
			return "http://m.romfind.com/search.php?q="+query+"&c=5";
		} else {
			return "http://romfind.com/search.php?q="+query+"&c=5";
		}
	}
	
	/**
	 * Same shape as the international variant, but against the other search site and filtered to
	 * this system.
	 */
	public static String getUSASearchQueryUrl(String query, boolean mobile){
		if(mobile){
			return "http://m.coolrom.com/search?q="+query+"&system=gbc";
		} else {
			return "http://coolrom.com/search?q="+query+"&system=gbc";
		}
		
	}
	
	IabHelper iabHelper;
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener;
	
	/**
	 * Blocks a second purchase flow while one is in progress. It is reset by the purchase
	 * listener, by onActivityResult when the helper consumes the result, and at each onCreate.
	 */
	private boolean didSelectPurchase = false;
	private void purchaseIAP(String sku){
		// Launches only when billing setup succeeded and both the helper and the listener exist;
		// neither is created in the ad-free or chineseAPK cases. The payload passed here is
		// checked again in the listener before the purchase is honoured.
		if(iabSupported && !didSelectPurchase && (iabHelper != null && purchaseFinishedListener!=null)){
			iabHelper.launchPurchaseFlow(this, sku, 34545345, purchaseFinishedListener, "DKFJKCVDFDFerer3423432434");
			didSelectPurchase = true;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing the extra before showing means a recreation from the same intent, such as the
		// restart after a purchase, does not show the interstitial again. interstitialShown also
		// stops onCreate from adding a banner on top of it.
		Bundle extras = getIntent().getExtras();
		boolean interstitialShown = false;
		if(extras != null){
			if(extras.containsKey("showInterstitial")){
				getIntent().removeExtra("showInterstitial");
				showInterstitial();
				interstitialShown = true;
			}
		}
		
		
		didSelectPurchase = false;
		setTitle(R.string.settings);
		
		// The saved "pad" flag selects the ad-free preference XML. Otherwise the ad layout is used
		// and, outside chineseAPK, billing is set up.
		if(Save.getBoolean(this, "pad")&&!MainActivity.chineseAPK){
			addPreferencesFromResource(R.xml.preferences_no_ads);
		} else {
			addPreferencesFromResource(R.xml.preferences);
			if(!MainActivity.chineseAPK){
				purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){
					// Acts only on results that succeed and carry the expected payload. For the
					// remove-ads SKU the flags are saved, then the activity finishes and restarts
					// itself, so onCreate reloads with the ad-free XML and shows the success
					// toast.
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
					{
						didSelectPurchase = false;
						if (result.isSuccess()&&("DKFJKCVDFDFerer3423432434".equals(purchase.getDeveloperPayload()))) {
							if(result.isFailure()){
								Toast.makeText(getApplicationContext(), "There was an error with your purchase. Please try again.", Toast.LENGTH_LONG).show();
								Log.e("my_debug_log", "Error purchasing: " + result);
							} else if (purchase.getSku().equals("com.jaltato.gbc.removeads")) {
								Save.putBoolean(EmulatorSettings.this, "pad", true);
								
								Save.putBoolean(EmulatorSettings.this, "justPurchased", true);	
								// Reload settings
								finish();
								startActivity(getIntent());
							} else {
								Toast.makeText(getApplicationContext(), "There was an error with your purchase. Please try again.", Toast.LENGTH_LONG).show();
								Log.e("my_debug_log", "Purchased unknown.");
							}
						}
					}
				};
				
				// Setup runs asynchronously; iabSupported stays false until the callback reports
				// success, so the remove-ads entry does nothing until then.
				iabHelper = new IabHelper(this, MainActivity.getAltTitle()+MainActivity.getDescription()+MainActivity.getAltName());
				iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) 
					{
						if (!result.isSuccess()) {
							Log.e("Billing", "onIabSetupFinished Problem setting up In-app Billing: " + result);
						} else {
							// Consider the Billing Service as usable.
							iabSupported = true;
						}
					}
				});
			}
			setContentView(R.layout.test_custom_preference);
		}


		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Default key values come back indexed like gameKeysPref, so defaultKeyValues[i] is the
		// default for gameKeysPref[i]. The "gamepad" group must exist in both preference XMLs.
		int[] defaultKeyValues = DefaultPreferences.getKeyMappings(this);
		PreferenceGroup group = (PreferenceGroup)findPreference("gamepad");
		for (int i = 0; i < gameKeysPref.length; i++) {
			KeyPreference kp = new KeyPreference(this);
			kp.setKey(gameKeysPref[i]);
			kp.setTitle(gameKeysName[i]);
			kp.setDefaultValue(defaultKeyValues[i]);
			group.addPreference(kp);
		}

		// Without multitouch the virtual keypad option stays, but its summary explains the
		// limitation.
		if (!Wrapper.supportsMultitouch(this)) {
			Preference pref = findPreference("enableVKeypad");
			pref.setSummary(R.string.multitouch_unsupported);
		}

		findPreference("about").setIntent(
				new Intent(this, FAQActivity.class).setData(GetAboutURI()));

		// The listener stores the region itself through Save and returns false, so the framework
		// does not persist the value. Any choice other than "1" is stored as region 0.
		ListPreference listPref = (ListPreference) findPreference("searchPreference");
		if (listPref != null) {
			int region = Save.getInteger(this, "searchRegion");
			listPref.setValue(""+region);
			listPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {            
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					if(((String) newValue).equals("1")){
						Save.putInteger(EmulatorSettings.this, "searchRegion", 1);
						((ListPreference)preference).setValue("1");
					} else {
						Save.putInteger(EmulatorSettings.this, "searchRegion", 0);
						((ListPreference)preference).setValue("0");
					}
					
					return false;
				}            
			});
		}
		
		// Runs on the restart triggered by a successful purchase. The toast shows once because
		// justPurchased is cleared immediately, and recheckPurchase is left set for other code to
		// read.
		if((Save.getBoolean(this, "justPurchased"))&&(Save.getBoolean(this, "pad"))){
			Save.putBoolean(this, "justPurchased", false);
			Toast.makeText(getApplicationContext(), "Purchase successful.", Toast.LENGTH_LONG).show();
			Save.putBoolean(this, "recheckPurchase", true);
		}
		// A banner is added only when ads are enabled and no interstitial was just shown; in that
		// case showInterstitial adds the banner itself once the interstitial ends.
		if(!interstitialShown&&!Save.getBoolean(this, "pad")){
			MonetizationManager.showBannerAd(this, bannerAdType, BannerPosition.TOP, new OnAdEvent() {
				
				@Override
				public void onEvent(AdEvent adEvent, String message) {
					Log.e("EmuSettings", "On Event "+message+" "+adEvent.toString());
					
				}
			});
		}
		
	}
	
	@Override 
	public void onDestroy(){
		super.onDestroy();	
		// Clearing the flag and releasing the helper keeps purchaseIAP and onActivityResult from
		// using billing after destruction.
		iabSupported = false;
		
		if (iabHelper != null) iabHelper.dispose();
		iabHelper = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Dismisses the banner again whenever ads have been removed, covering a return to this
		// screen after a purchase.
		if (Save.getBoolean(this, "pad")) {
			hideAds();
		}
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			extras.containsKey("showInterstitial");
		}
	}
	


	/**
	 * Analytics activity tracking is paired: started here and stopped in onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

	private void hideAds() {
		// banner
		MonetizationManager.dismissBannerAd(bannerAdType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The billing helper gets first chance at the result; when it consumes the result the
		// purchase flow is over, so a new one may be launched. Otherwise the request code picks
		// loading or saving a key profile, and the profile name is carried in the returned
		// intent's action.
		if (iabSupported &&iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			didSelectPurchase = false;
        } else {
		switch (requestCode) {
		case REQUEST_LOAD_KEY_PROFILE: {
			if (resultCode == RESULT_OK) {
				String name = data.getAction();
				Map<String, Integer> mappings = KeyProfilesActivity.loadProfile(this, name);
				setKeyMappings(mappings);
			}
			break;
		}
		case REQUEST_SAVE_KEY_PROFILE: {
			if (resultCode == RESULT_OK) {
				String name = data.getAction();
				Map<String, Integer> mappings = getKeyMappings();
				KeyProfilesActivity.saveProfile(this, name, mappings);
			}
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
        }
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,	Preference preference) {
		boolean retval;
		// Special entries are matched by key: the first two case-insensitively, the rest exactly.
		// Any other key falls through to the default handling, so ordinary preferences keep
		// working.
		String key = preference.getKey();
		if("prefsScreenAds".equalsIgnoreCase(key)){
			purchaseIAP("com.jaltato.gbc.removeads");
			retval = true;
		} else if ("playWithMoga".equalsIgnoreCase(key)){
			Intent browser = new Intent(Intent.ACTION_VIEW,
					Uri.parse(MOGA_URI));
			// Records the analytics event before leaving for the browser.
			sendGAMOGA();
			startActivity(browser);
			retval = true;
		} else if ("loadKeyProfile".equals(key)) {
			Intent intent = new Intent(this, KeyProfilesActivity.class);
			intent.putExtra("title", getString(R.string.load_profile));
			startActivityForResult(intent, REQUEST_LOAD_KEY_PROFILE);
			retval = true;
		} else if ("saveKeyProfile".equals(key)) {
			Intent intent = new Intent(this, KeyProfilesActivity.class);
			intent.putExtra("title", getString(R.string.save_profile));
			startActivityForResult(intent, REQUEST_SAVE_KEY_PROFILE);
			retval = true;
		} else if ("vkeypadLayout".equals(key)) {
			showVirtualKeypadDialog(false);
			retval = true;
		} else {
			retval = super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		return retval;
	}

	/**
	 * Clears MainActivity's interstitial fetch flags before showing. When the interstitial is
	 * dismissed, has no ad, or errors, the top banner is shown in its place; other events leave
	 * the screen as is.
	 */
	private void showInterstitial() {
		if(!Save.getBoolean(this, "pad")){
			MainActivity.interstitialFetched=false;
			MainActivity.interstitialBeingFetched = false;
			MonetizationManager.showAd(this, NativeXAdPlacement.Main_Menu_Screen, new OnAdEvent() {
				@Override
				public void onEvent(AdEvent adEvent, String errorMsg) {
					Log.e("RomSelect interstit", errorMsg);
					switch (adEvent) {
					case DISMISSED:
					case NO_AD:
					case ERROR:
						MonetizationManager.showBannerAd(EmulatorSettings.this, bannerAdType, BannerPosition.TOP, new OnAdEvent() {
							
							@Override
							public void onEvent(AdEvent adEvent, String message) {
								Log.e("RomSelect Resume ad", message);
								
							}
						});
						break;
					default:
					}
				}
			});
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Removes the banner when leaving the screen; it is shown again only from onCreate or
		// showInterstitial, not on resume.
		if(!Save.getBoolean(this, "pad")){
			MonetizationManager.dismissBannerAd(bannerAdType);
		}
	}
	
	/**
	 * Index of the "Add new skin" entry in the last selection list, or 1000 when the limit is
	 * reached so that no list index can match it. The item click listener reads it together with
	 * editPlacementMode.
	 */
	private int indexOfNewPlacementSlot = 1;
	private boolean editPlacementMode = false;
	/**
	 * Selection mode lists "Default skin", each saved custom layout and, below the limit, "Add new
	 * skin"; edit mode lists only the custom layouts. With two saved layouts, selection shows
	 * [Default, Custom 1, Custom 2, Add new] and indexOfNewPlacementSlot becomes 3, while edit
	 * shows [Custom 1, Custom 2].
	 */
	private void showVirtualKeypadDialog(boolean editMode){
		editPlacementMode = editMode;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(editMode?"Select layout to edit":"Select current layout");
		int numCustom = 0;
		// Counts saved layouts as a contiguous run from customPlacement1 upward, stopping at the
		// first missing one, so a gap hides every later layout.
		for(int ii=1; ii<MAX_CUSTOM_SKINS*2; ii++){
			boolean hasValue = Save.hasBoolean(this, "customPlacement"+ii);
			if(hasValue){
				numCustom++;
			} else {
				break;
			}
		}
		// default skin and "add new" entries only appear when selecting
		int numV = numCustom;
		if(!editMode){
			if(numCustom<MAX_CUSTOM_SKINS){
				numV+=2;
			} else {
				numV++;
			}
		}
		String[] layouts = new String[numV];
		layouts[0] = "Default skin";
		
		// In edit mode the custom names overwrite index 0, replacing "Default skin". Edit mode is
		// reached only from the Edit button, which exists only when numCustom > 0, so index 0 is
		// in range.
		for(int ii=0; ii<numCustom; ii++){
			if(!editMode){
				layouts[ii+1] = "Custom skin "+(ii+1);
			} else {
				layouts[ii] = "Custom skin "+(ii+1);
			}
		}
		if(!editMode){
			if(numCustom<MAX_CUSTOM_SKINS){
				indexOfNewPlacementSlot = layouts.length-1;
				layouts[indexOfNewPlacementSlot] = "Add new skin";
			} else {
				indexOfNewPlacementSlot = 1000;
			}
		}
		// A saved slot that equals the "Add new" position is shown as the default entry: with two
		// layouts, slot 3 checks index 0. Edit mode checks nothing (-1).
		int curLay = Save.getInteger(this, "placementSlot");
		if(curLay==indexOfNewPlacementSlot){
			curLay = 0;
		}
		if(editMode)
			curLay = -1;
		
		// set the current selected mode from the preference
		builder.setSingleChoiceItems(layouts, curLay, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// In selection mode, picking "Add new" opens the placement editor for that slot
				// and makes it current, while any lower index simply becomes current. In edit mode
				// the list has no default entry, so id+1 turns list position 0 into slot 1.
				if(!editPlacementMode){
				if (id==indexOfNewPlacementSlot){
					Intent intent = new Intent(EmulatorSettings.this, CustomPlacementActivity.class);
					intent.putExtra("placementSlot", id);
					EmulatorSettings.this.startActivity(intent);
					Save.putInteger(EmulatorSettings.this, "placementSlot", id);
				} else if (id<indexOfNewPlacementSlot) {
					Save.putInteger(EmulatorSettings.this, "placementSlot", id);
				}
				} else {
					Intent intent = new Intent(EmulatorSettings.this, CustomPlacementActivity.class);
					intent.putExtra("placementSlot", id+1);
					EmulatorSettings.this.startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		// The positive button only closes the dialog.
		builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		if(!editMode){
			if(numCustom>0){
				// Closes the selection dialog and reopens it in edit mode, listing only the custom
				// layouts.
				builder.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						editPlacementMode = true;
						dialog.dismiss();
						showVirtualKeypadDialog(true);
					}
				});
			}
		}
		customPlacementDialog = builder.create();
		customPlacementDialog.show();
	}
	
	/**
	 * Holds the last dialog built by showVirtualKeypadDialog; each call replaces it.
	 */
	AlertDialog customPlacementDialog;
}
