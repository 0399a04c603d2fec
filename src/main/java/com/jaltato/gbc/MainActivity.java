/*
 * The main menu screen lists five entries that open other screens or an offer wall, and adds a
 * footer with a search box that opens a web search for ROMs. It also coordinates NativeX ads with
 * in-app billing. onCreate starts an ad session and, unless chineseAPK is set, billing setup. Each
 * callback sets its own flag (didReceiveSuccessfulSession, didReceiveBillingResponse) and checks
 * the other's, so the interstitial is requested only after both have answered. The saved "pad"
 * flag records whether the remove-ads purchase is owned, and every ad path checks it first. Static
 * flags track interstitial fetch state and a return from a game ("gameToMain").
 */
package com.jaltato.gbc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;
import com.jaltato.Save;
import com.jaltato.achievements.AchievementsActivity;
import com.jaltato.util.NetworkHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.BannerPosition;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEvent;
import com.nativex.monetization.listeners.SessionListener;

public class MainActivity extends ListActivity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * These are the three ad placement names. The banner is shown at the top of the menu, the
	 * opening interstitial on a normal launch, and the menu interstitial when returning from a
	 * game.
	 */
	static String bannerAdType = "Game Launch Banner", openingInterstitialAdType = "Game Launch", interstitialAdType = "Main Menu Screen";

	/**
	 * Returns the first of three fragments that onCreate joins in the order getAltTitle,
	 * getDescription, getAltName to build the key passed to IabHelper. Changing the order or any
	 * fragment changes the key.
	 */
	public static String getAltTitle(){
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAttInpYVNDj1bA8G73i9P";
	}
	public static String getDescription(){
		return "/RODHwGeniDYW7CBVJ36rtGwpjaqWYzDEJJz2v6Bu7hZpPILODL/WpS0LNxPAyqC+4ElV8C8+azcMu+CiY";
	}
	public static String getAltName() {
		return "p3Tq+/BP8QxnZaJ9i8y8DcgfLG8zyYdPEbI0rLoix7lYkNxrpmGXKXz6E/1htUPeMvB02ftqp1M3D66lL/8/mZ63tQvIUqsGGWZlkpeuonZeGyVI2UBL0bzBHSxGypgo/ePt4pKHqM83ngHYhyKuyc18qQX7Y67hxNay8fNEv1foaSx4PIH9pVGSUJHISSnCvQ+ud33x2z7APD52FyloqwWPiDfuL5aczwTjgqPfcI3qAwwQIDAQAB";
	}
	
	
	
	// Billing SKU and ad/billing state
	public static final String SKU_ADS = "com.jaltato.gbc.removeads";
	/**
	 * Set asynchronously by the ad-session callback and by the billing callbacks. Each callback
	 * reads the other flag, so whichever answers last is the one able to request the interstitial.
	 */
	boolean didReceiveSuccessfulSession = false, didReceiveBillingResponse = false;
	 /**
	  * Read once in onCreate. When it is false, showInterstitial does nothing for the rest of this
	  * activity's life.
	  */
	 boolean isOnline = true;
	
	
	
	
	/**
	 * Dismisses the main banner while the menu is hidden, then starts a background fetch so an
	 * interstitial may be ready next time. The static fetch skips itself if one is already fetched
	 * or in progress.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		hideAds();
		fetchInterstitial(this, "MainActivityFetch");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Banners are refetched and shown only when ads are not removed, a session exists and this
		// is not a return from a game. On a return from a game, the interstitial below shows the
		// banner once it closes.
		if(!Save.getBoolean(this, "pad") && didReceiveSuccessfulSession && !Save.getBoolean(this, "gameToMain"))
			fetchBanners(true);
		
		// The "gameToMain" preference is one-shot: it is cleared right after reading, so only the
		// first resume after a game shows the menu interstitial.
		if(Save.getBoolean(this, "gameToMain")){
			gameToMain = true; // restore variable on resume
			Save.putBoolean(this, "gameToMain", false);
			showInterstitial(false);
		}
		
	}
	
	
	// Sets up NativeX; called from onCreate(...)
	void nativeXOnCreate(){
		// These flags are static and outlive a destroyed activity, so they are reset here and a
		// new menu never assumes an interstitial is still ready.
		interstitialFetched = false;
		interstitialBeingFetched = false;
		
		// 1) Initialize NativeX
		MonetizationManager.initialize(this, "GBC AD", 15644, null, "com.jaltato.gbc");
		
		// The callback arrives later, so the flags it reads may have changed in the meantime.
		// firstTimeLaunching is cleared here, which lets a later billing callback show the ad.
		MonetizationManager.createSession(new SessionListener() {
			
			@Override
			public void createSessionCompleted(boolean didSucceed, boolean canShowOfferWall, String sessionID) {
				
				if(didSucceed){
					// Session created
					didReceiveSuccessfulSession = true;
					
					Log.i("SESSION", "Successfully created session");
					
					
					// Show interstitial once billing has answered too
					if(!firstTimeLaunching && didReceiveBillingResponse)
						showInterstitial(!gameToMain);
					firstTimeLaunching = false;
					
				} else {
					Log.e("SESSION", "Failed to create session");
					didReceiveSuccessfulSession = false;
				}
			}
		});
	}
	
	/**
	 * The steps run in order: ad session first, then launch-source detection, network check,
	 * billing setup, menu UI, and last the first-run help screen.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initialize NativeX
		nativeXOnCreate();
		
		// Check if coming from emulator
		
		Bundle bundle = getIntent().getExtras();
		// No extras means a plain launch, so "pad" is reset to false until billing answers again.
		// The extra is removed after reading, so a recreated activity does not treat itself as a
		// return from a game again.
		if(bundle == null){
			// Normal launch
			Save.putBoolean(this, "pad", false);
			gameToMain = false;
			
		} else if(bundle.containsKey("gameToMain")) {
			gameToMain = true;
			getIntent().removeExtra("gameToMain");
		}
		
		
		// Show interstitial here if chinese APK
		if(chineseAPK && gameToMain) {
			// Because gameToMain is true here, this call is always showInterstitial(false). The
			// chineseAPK build sets up no billing, so no billing callback would otherwise request
			// the ad.
			showInterstitial(!gameToMain);
		}
		
		
		// Check that phone is on network
		isOnline = NetworkHelper.isOnline(this);
		
		
		// Decides from the inventory whether SKU_ADS is owned, saves that as "pad" and mirrors it
		// in padDefault. If the inventory reports the SKU but getPurchase returns null, "pad" is
		// left as it was while padDefault stays false.
		inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv){
				didReceiveBillingResponse = true;
				boolean padDefault = false;
				if(result.isFailure()) {
					Log.i("my_debug_log", "Error with inventory: " + result.getMessage());
					Save.putBoolean(MainActivity.this, "pad", false);
					padDefault = false;
				} else {
				    // does the user own the remove-ads purchase?
				    if(inv.hasPurchase(SKU_ADS)) {
				    	
				        Purchase p = inv.getPurchase(SKU_ADS);
				        if(p != null){
					        if(p.getPurchaseState() == 0){
					        	// User has purchased item
					        	Save.putBoolean(MainActivity.this, "pad", true);
					        	padDefault = true;
					        	hideAds();
					        }
					        else if(p.getPurchaseState() == 1){
					        	// User canceled purchase
					        	Save.putBoolean(MainActivity.this, "pad", false);
					        	padDefault = false;
					        }
					        else if(p.getPurchaseState() == 2){
					        	// Item was refunded
					        	Save.putBoolean(MainActivity.this, "pad", false);
					        	padDefault = false;
					        } else {
					        	// Unknown case
					        	Save.putBoolean(MainActivity.this, "pad", false);
					        	padDefault = false;
					        }
				        }
					} else {
						
						// User has not purchased
						Save.putBoolean(MainActivity.this, "pad", false);
						padDefault = false;
					}
				}
				
				Log.i("InventoryResponse", "User has " + (padDefault ? " " : "NOT ") + "purchased ads");
				
				// If not purchased
				if(!padDefault && !firstTimeLaunching && didReceiveSuccessfulSession) {
					
					// Show interstitial once the session is ready too
					if(!firstTimeLaunching)
						showInterstitial(!gameToMain);
					
					
				}
				firstTimeLaunching = false;
			}
		};
		
		if(!chineseAPK) {
			// Billing public key is assembled from pieces
			iabHelper = new IabHelper(this, getAltTitle() + getDescription() + getAltName());
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if(!result.isSuccess()){
						Log.e("my_debug_log", "onIabSetupFinished: Problem setting up In-app Billing: " + result);
						
						// A failed setup still counts as a billing answer, so the interstitial is
						// not held back waiting for an inventory that will never arrive.
						didReceiveBillingResponse = true;
						if(didReceiveSuccessfulSession)
							showInterstitial(!gameToMain);
					} else {
						iabSupported = true;
						queryInventory();
					}
				}
			});
		}
		
		// Initialize UI and UI listeners
		setContentView(R.layout.opening_menu);
		
		// Load text data
		String[] values = new String[] {
			getString(R.string.list_select_rom),
			getString(R.string.list_settings),
			getString(R.string.list_achievements),
			getString(R.string.list_help),
			getString(R.string.more_apps)
		};
		
		
		// Load ListView Adapter
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
		
		
		// Load footer on Main Menu Listview
		View searchFooter = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_bar, null, false);
		
		
		// Remove the Chinese ROM links, or wire them up for the Chinese APK
		if(!chineseAPK) {
			// For builds other than chineseAPK, the links block is removed from its parent so it
			// takes no space in the footer.
			View chineseLinksLayout = searchFooter.findViewById(R.id.chinese_links);
			if(chineseLinksLayout != null)
				((ViewGroup)chineseLinksLayout.getParent()).removeView(chineseLinksLayout);
		}
		else {
			if(searchFooter.findViewById(R.id.chinese_link_3) != null) {
				searchFooter.findViewById(R.id.chinese_link_3).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://gba.gamehome.tv/gameboy/down/Index.shtml"));
						startActivity(i);
					}
				});
			}
			if(searchFooter.findViewById(R.id.chinese_link_1) != null) {
				searchFooter.findViewById(R.id.chinese_link_1).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://down.cngba.com/moni/gbcrom/"));
						startActivity(i);
					}
				});
			}
			if(searchFooter.findViewById(R.id.chinese_link_2) != null) {
				searchFooter.findViewById(R.id.chinese_link_2).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.emu999.net/rom/cnGB_GBC/"));
						startActivity(i);
					}
				});
			}
		}
		
		
		// Add footer to ListView
		getListView().addFooterView(searchFooter);
		
		// The search box lives in the footer, so this lookup finds it only after the footer has
		// been added to the list above.
		EditText searchBar = (EditText) findViewById(R.id.search_bar);
		searchBar.setOnTouchListener(this);
		// Set List Adapter
		setListAdapter(listAdapter);
		
		
		
		// Add corresponding code for search button
		findViewById(R.id.search_button).setOnClickListener(this);
		
		firstTimeLaunching = false;
		
		// A stored value of 0 is treated as the first run. The counter is set to 1 before the help
		// screen opens, so help is shown automatically only once.
		int timesLaunched = Save.getInteger(this, "firstTimeOpening");
		if(timesLaunched == 0) {
			// Set launching
			firstTimeLaunching = true;
			
			// Display Help Activity
			Save.putInteger(this, "firstTimeOpening", 1);
			Intent help = new Intent(this, FAQActivity.class).setData(RomSelectActivity.HELP_URI);
			help.putExtra("firstTime", true);
			startActivity(help);
		}
		
	}
	
	/**
	 * Becomes true only when billing setup succeeds and is cleared in onDestroy. queryInventory
	 * checks it before querying.
	 */
	private boolean iabSupported = false;
	
	IabHelper iabHelper;

	IabHelper.QueryInventoryFinishedListener inventoryListener;
	

	/**
	 * Does nothing until setup has succeeded and the listener exists, so it is safe to call from
	 * onStart before setup finishes.
	 */
	private void queryInventory(){
		if(iabSupported && iabHelper != null && inventoryListener != null){
			iabHelper.queryInventoryAsync(inventoryListener);
		}
	}
	
	
	/**
	 * Ends the ad session and disposes the billing helper. Nulling the helper and clearing
	 * iabSupported make any later queryInventory call do nothing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// End session
		MonetizationManager.endSession();
		MonetizationManager.release();
		
		iabSupported = false;
		
		// Destroy IabHelper
		if(iabHelper != null)
			iabHelper.dispose();
		iabHelper = null;
		
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		EasyTracker.getInstance(this).activityStart(this);
		
		// The "recheckPurchase" flag asks for one fresh inventory query. It is cleared after the
		// query starts, so the next onStart does not repeat it.
		if(!chineseAPK && Save.getBoolean(this, "recheckPurchase") && iabSupported){
			queryInventory();
			
			Save.putBoolean(this, "recheckPurchase", false);
		}
		
	}
	@Override
	public void onStop() {
		super.onStop();
		
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions follow the order of the values array in onCreate. The footer sits at position
		// 5 and falls through all branches.
		if(position == 0) {
			startActivity(new Intent(this, RomSelectActivity.class));
		}
		else if(position == 1) {
			startActivity(new Intent(this, EmulatorSettings.class));
		}
		else if(position == 2) {
			startActivity(new Intent(this, AchievementsActivity.class));
		}
		else if(position == 3) {
			startActivity(new Intent(this, FAQActivity.class).setData(RomSelectActivity.HELP_URI));
		}
		else if(position == 4) {
			// The offer wall is opened only once an ad session exists. Otherwise the "more apps"
			// entry does nothing.
			if(didReceiveSuccessfulSession){
				MonetizationManager.showAd(this, "offerwall");
				MonetizationManager.redeemCurrency();
			}
		}
	}
	
	
	
	void sendGASearch(){
		// Send GA stats here
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		if(easyTracker != null)
			easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "search_bar", null).build());
	}
	
	public void onClick(View v) {
		
		// Check which view was clicked
		switch(v.getId()) {
		case R.id.search_button:
			// Only do stuff if length is greater than 0
			EditText et = (EditText) findViewById(R.id.search_bar);
			// Empty input is ignored: no dialog, no analytics event, no search.
			if(et.getText().length() > 0) {
				searchAdShown = false;
				final String text = et.getText().toString();

				sendGASearch();
				
				// Large or larger screens get the non-mobile URL form from the EmulatorSettings
				// builders.
				final boolean mobile = !isTablet(this);
				
				// Check on settings if string has been set
				if(!Save.hasInteger(this, "searchRegion")) {
					// String of prompt
					AlertDialog.Builder alertDia = new AlertDialog.Builder(this);
					alertDia.setTitle(R.string.dialog_title_search).setMessage(R.string.dialog_prompt_search);
					alertDia.setPositiveButton(R.string.dialog_search_usa, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							Save.putInteger(MainActivity.this, "searchRegion", 0);
							String encoded = "";
							// In the chineseAPK build, the USA choice becomes an international
							// search with " chinese" appended, e.g. "tetris" becomes "tetris
							// chinese".
							if(chineseAPK){
								encoded = EmulatorSettings.getInternationalSearchQueryUrl(text + " chinese", mobile);
							} else
								encoded = EmulatorSettings.getUSASearchQueryUrl(text, mobile);
							Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse(encoded)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(search);
						}
					}).setNegativeButton(R.string.dialog_search_all, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							Save.putInteger(MainActivity.this, "searchRegion", 1);
							String encoded = EmulatorSettings.getInternationalSearchQueryUrl(text, mobile);
							Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse(encoded)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(search);
						}
					});
					alertDia.show();
				} else {
					// This runs if there is already a save string
					int saveSearchPref = Save.getInteger(this, "searchRegion");
					if(saveSearchPref == 0) {
						// USA Search
						String encoded = "";
						if(chineseAPK) {					
							encoded = EmulatorSettings.getInternationalSearchQueryUrl(text + " chinese", mobile);
						} else
							encoded = EmulatorSettings.getUSASearchQueryUrl(text, mobile);
						Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse(encoded)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(search);
					} else {
						// All Search
						String encoded = EmulatorSettings.getInternationalSearchQueryUrl(text, mobile);
						Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse(encoded)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(search);
						
					}
				}
			}
			break;
		}
	}
	private boolean firstTimeLaunching = false;
	public static boolean interstitialFetched = false, interstitialBeingFetched = false, chineseAPK = false;
	
	/**
	 * Fetches the main menu interstitial unless ads were removed ({@link Save} "pad")
	 * or one is already fetched or being fetched.
	 */
	public static void fetchInterstitial(Activity from, final String tag) {
		// The static flags are shared by every caller, so only one fetch runs at a time.
		// interstitialBeingFetched is cleared when the fetch ends: fetched, error or no ad.
		if(!interstitialBeingFetched && !Save.getBoolean(from, "pad") && !interstitialFetched) {
			// Set before fetchAd so a second call made while this fetch runs returns at the guard
			// above.
			interstitialBeingFetched = true;
			MonetizationManager.fetchAd(from, interstitialAdType, new OnAdEvent() {
				
				@Override
				public void onEvent(AdEvent event, String message) {
					Log.i(tag, "Ad Event Response: " + message);
					switch (event) {
					case ALREADY_FETCHED:
						Log.i(tag, "Already fetched");
						interstitialFetched = true;
						interstitialBeingFetched = false;
						break;
					case DOWNLOADING:
						Log.i(tag, "Downloading");
						break;
					case ALREADY_SHOWN:
						Log.i(tag, "Already shown");
						break;
					case FETCHED:
						interstitialFetched = true;
						interstitialBeingFetched = false;
						break;
					case DISPLAYED:
						Log.i(tag, "Displayed");
						break;
					case EXPIRED:
						Log.i(tag, "Expired");
						break;
					case USER_NAVIGATES_OUT_OF_APP:
						Log.i(tag, "User navigates");
						break;
					case DISMISSED:
						Log.i(tag, "Dismissed");
						break;
					case ERROR:
						Log.i(tag, "Error");
						interstitialBeingFetched = false;
						break;
					case NO_AD:
						Log.i(tag, "No ads");
						interstitialBeingFetched = false;
						break;
					default:
						break;
					}
					
				}
			});
		}
	}
	
	/**
	 * Fetches and shows the ad at once when it is FETCHED or ALREADY_FETCHED. Unlike the static
	 * fetch, it neither checks nor sets interstitialBeingFetched, and it leaves
	 * interstitialFetched false after showing.
	 */
	private void fetchInterstitial() {
		// 2) Fetch ad
		MonetizationManager.fetchAd(this, NativeXAdPlacement.Main_Menu_Screen, new OnAdEvent() {
			
			@Override
			public void onEvent(AdEvent event, String message) {
				Log.i("Interstitial", "Rich Media Response: " + message);
				switch (event) {
				case ALREADY_FETCHED:
					Log.i("Interstitial", "Already fetched");
					interstitialFetched = true;
					MonetizationManager.showAd(MainActivity.this, interstitialAdType, getOnResumeInterstitialListener());
					interstitialFetched = false;
					break;
				case DOWNLOADING:
					Log.i("Interstitial", "Downloading");
					break;
				case ALREADY_SHOWN:
					Log.i("Interstitial", "Already shown");
					break;
				case FETCHED:
					interstitialFetched = true;
					MonetizationManager.showAd(MainActivity.this, interstitialAdType, getOnResumeInterstitialListener());
					interstitialFetched = false;
					break;
				case DISPLAYED:
					Log.i("Interstitial", "Displayed");
					break;
				case EXPIRED:
					Log.i("Interstitial", "Expired");
					break;
				case USER_NAVIGATES_OUT_OF_APP:
					Log.i("Interstitial", "User navigates");
					break;
				case DISMISSED:
					Log.i("Interstitial", "Dismissed");
					break;
				case ERROR:
					Log.i("Interstitial", "Error");
					break;
				case NO_AD:
					Log.i("Interstitial", "No ads");
					break;
				default:
					break;
				}
				
			}
		});
	}
	/**
	 * Builds a listener that shows the top banner once the interstitial is dismissed, fails, or
	 * has no ad. This way the banner appears after the interstitial rather than under it.
	 */
	OnAdEvent getOnResumeInterstitialListener() {
		return new OnAdEvent() {
			
			@Override
			public void onEvent( AdEvent event, String errorMsg) {
				Log.e("Opening MainBannerAd", errorMsg);
				switch (event) {
				case DISMISSED:
				case ERROR:
				case NO_AD:
					MonetizationManager.showBannerAd(MainActivity.this, bannerAdType, BannerPosition.TOP, new OnAdEvent() {
						
						@Override
						public void onEvent(AdEvent event, String errorMsg) {
							Log.e("Opening MainBannerAd", errorMsg);
						}
					});
					
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Fetches three banner placements: the menu's own, RomSelectActivity's and EmulatorSettings'.
	 * Only the menu banner can be shown here, and only when showBanner is true; the other two are
	 * fetched ahead for those screens.
	 */
	void fetchBanners(final boolean showBanner) {
		MonetizationManager.fetchBannerAd(this, bannerAdType, new OnAdEvent() {
			
			@Override
			public void onEvent( AdEvent event, String errorMsg) {
				
				Log.e("FetchingMainBanner", errorMsg);
				if(event == AdEvent.ALREADY_FETCHED || event == AdEvent.FETCHED)
					if(showBanner)
						MonetizationManager.showBannerAd(MainActivity.this, bannerAdType, BannerPosition.TOP);
			}
		});
		MonetizationManager.fetchBannerAd(this, RomSelectActivity.bannerAdType, new OnAdEvent() {
			
			@Override
			public void onEvent( AdEvent event, String errorMsg) {
				
				Log.e("FetchingRomSelectBanner", errorMsg);
			}
		});
		MonetizationManager.fetchBannerAd(this, EmulatorSettings.bannerAdType, new OnAdEvent() {
			
			@Override
			public void onEvent( AdEvent event, String errorMsg) {
				
				Log.e("FetchingEmuSettingsBanner", errorMsg);
			}
		});
		
	}
	/**
	 * Skipped entirely when ads were removed or the device was offline at launch.
	 */
	private void showInterstitial(boolean fromOpening) {
		
		// Interstitial code via NativeX
		if(!Save.getBoolean(this, "pad") && isOnline) {
			
			// On an opening launch, banners are fetched without showing and the opening placement
			// is shown directly; its listener shows the banner afterwards. Otherwise a ready
			// interstitial is shown, or a fetch-and-show is started.
			if(fromOpening){
				// Fetch banners
				fetchBanners(false);
				
				//Show interstitial
				MonetizationManager.showAd(this, openingInterstitialAdType, getOnResumeInterstitialListener());
			}
			else if(!interstitialFetched)
				fetchInterstitial();
			else {
				// Fetch banners
				fetchBanners(false);
				MonetizationManager.showAd(this, interstitialAdType, getOnResumeInterstitialListener());
				// Cleared after showing, so the next request fetches a fresh ad instead of reusing
				// this one.
				interstitialFetched = false;
			}
		}
	}
	
	/**
	 * Static, so the values persist across activity instances. gameToMain is written in onCreate
	 * and onResume and read by the asynchronous ad and billing callbacks.
	 */
	private static boolean searchAdShown = false, gameToMain = false;
	
	/**
	 * Flips searchAdShown on each press-down, e.g. two taps return it to its starting value.
	 * Returning false lets the EditText still handle the touch itself.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(!searchAdShown) {
				searchAdShown = true;
			} else {
				searchAdShown = false;
			}
		}
		return false;
	}
	
	/**
	 * Dismisses only the menu banner placement. The banners fetched for the other screens are left
	 * as they are.
	 */
	private void hideAds() {
		MonetizationManager.dismissBannerAd(bannerAdType);
	}
	
	private void showAds() {
		MonetizationManager.showBannerAd(this, bannerAdType, BannerPosition.TOP);
	}

	/* Determines if screen is a tablet */
	public static boolean isTablet(Context context) {
		// Masks out the screen-size bits of the configuration. Large and xlarge count as a tablet,
		// while small and normal screens return false.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
