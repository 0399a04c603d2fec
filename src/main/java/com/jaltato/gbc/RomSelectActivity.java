/*
 * Lets the user pick a ROM through the FileChooser base class and opens EmulatorActivity on it.
 * The last chosen path is kept in private preferences so getInitialPath can start from it. On the
 * first selection, tracked by the "warnFullscreen" flag in Save, a dialog asks for fullscreen or
 * not; that choice goes both into the intent extra and into default shared preferences. Ads follow
 * the lifecycle: onResume shows either an interstitial (after "gameToRomSelect") or a top banner,
 * and onPause prefetches the next interstitial and dismisses the banner; the "pad" flag stops
 * either from being shown. When creatingShortcut is set, the launch intent is held in
 * emulatorIntent and returned through a name dialog as a shortcut result instead of being started.
 */
package com.jaltato.gbc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.jaltato.Save;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.BannerPosition;
import com.nativex.monetization.listeners.OnAdEvent;

import java.io.File;

public class RomSelectActivity extends FileChooser {
	private static Intent emulatorIntent;
	private static final int DIALOG_SHORTCUT = 1;
	public static String bannerAdType = "Main Menu Banner";
	public static final Uri HELP_URI = Uri.parse("file:///android_asset/faq.html");
	private SharedPreferences settings;
	private boolean creatingShortcut;
	String interstitialAdType ="Main Menu Screen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that settings is non-null if the base class calls
		// getInitialPath from its own onCreate.
		settings = getSharedPreferences("RomSelectActivity", MODE_PRIVATE);

        super.onCreate(savedInstanceState);
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setTitle(R.string.title_select_rom);
		// Every launch path below branches on this flag; while it is false, a selection starts the
		// emulator directly.
		creatingShortcut = false;


    }

	@Override
	protected void onPause ()
	{
		super.onPause();
		//cache next ad
		MainActivity.fetchInterstitial(this, "RomSelectFetch");
        // With "pad" set, onResume has already dismissed the banner, so it is only dismissed here
        // otherwise.
        if(!Save.getBoolean(RomSelectActivity.this, "pad"))
        {
            MonetizationManager.dismissBannerAd(bannerAdType);
        }

	}

	@Override
	protected void onResume ()
	{
		super.onResume();
        if(Save.getBoolean(RomSelectActivity.this, "pad"))
        {
            hideAds();
        }
        // One-shot flag: it is cleared before the interstitial shows, so a later resume shows the
        // banner instead.
        if(Save.getBoolean(this, "gameToRomSelect"))
		{

			Save.putBoolean(this, "gameToRomSelect", false);
			showInterstitial();
		}
		else
        {
            if(!Save.getBoolean(RomSelectActivity.this, "pad"))
            {
                //banner
                MonetizationManager.showBannerAd(RomSelectActivity.this,
                        bannerAdType,
                        BannerPosition.TOP,
                        new OnAdEvent() {
                            @Override
                            public void onEvent(AdEvent adEvent, String message) {
                                Log.e("RomSelectBanner", "On Event "+message+" "+adEvent.toString());
                            }
                        });
            }
        }
		// "shouldClose" is cleared and "gameToMain" set before finishing, so this screen closes
		// only once and leaves the other flag behind.
		if(Save.getBoolean(this, "shouldClose"))
		{
			Save.putBoolean(this, "shouldClose", false);
			Save.putBoolean(this, "gameToMain", true);
			finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// In shortcut mode no menu is inflated, so the help item is absent.
		if (!creatingShortcut) {
			getMenuInflater().inflate(R.menu.main, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		int id = item.getItemId();
		switch (id) {
		case R.id.menu_help:
			// Help opens FAQActivity with the bundled faq.html asset as its data URI.
			startActivity(new Intent(
							this, FAQActivity.class).setData(HELP_URI));
			break;
		default:
			// Items not handled here fall through to FileChooser, whose result is returned.
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case DIALOG_SHORTCUT:
			// Built once by the framework through showDialog; onPrepareDialog refills the name on
			// every showing.
			dialog = createShortcutNameDialog();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog (int id, Dialog dialog) {
		switch (id) {
		case DIALOG_SHORTCUT: {
			// Relies on emulatorIntent having been set just before showDialog. Example:
			// "/sdcard/roms/zelda.gbc" gives the file name "zelda.gbc", the dot sits at index 5,
			// and the suggestion becomes "zelda".
			String name = emulatorIntent.getData().getPath();
			name = new File(name).getName();

			// Remove extension
			int dot = name.lastIndexOf('.');
			// Requiring dot > 0 keeps a name such as ".gbc" whole instead of leaving it empty.
			if (dot > 0) {
				name = name.substring(0, dot);
			}

			EditText nameView = (EditText) dialog.findViewById(R.id.name);
			nameView.setText(name);
			// Selecting all the text means typing replaces the suggested name.
			nameView.selectAll();

			break;
		}
		}
	}

	@Override
	protected String getInitialPath() {
		// Returns null until onFileSelected has stored a path.
		return settings.getString("lastGame", null);
	}

	@Override
	protected String[] getFileFilter() {
		return getResources().getStringArray(R.array.file_chooser_filters);
	}

	@Override
	protected void onFileSelected(final Uri uri) {
		// commit() writes synchronously, so the path is stored before the emulator is launched.
		settings.edit().putString("lastGame", uri.getPath()).commit();
        Save.putBoolean(this, "old_game", false);

		// The flag is set before the dialog is built, so the fullscreen question is asked only on
		// the first selection.
		if(!Save.getBoolean(this, "warnFullscreen"))
		{
			Save.putBoolean(this, "warnFullscreen", true);
			//whole screen
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_fullscreen_title);
			builder.setMessage(R.string.dialog_fullscreen_message);
			builder.setPositiveButton("Fullscreen", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri,
							RomSelectActivity.this, EmulatorActivity.class);
					intent.putExtra("fullscreen", true);
					// The choice is written to default preferences as well as to the extra; the
					// negative button below does the same with false.
					SharedPreferences.Editor sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RomSelectActivity.this).edit();
					sharedPrefs.putBoolean("fullscreen", true);
					sharedPrefs.commit();
					if (!creatingShortcut) {
						startActivity(intent);
					} else {
						// In shortcut mode the intent is kept for the name dialog instead of being
						// started.
						emulatorIntent = intent;
						showDialog(DIALOG_SHORTCUT);
					}
				}
			}).setNegativeButton("Non fullscreen", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri,
							RomSelectActivity.this, EmulatorActivity.class);
					intent.putExtra("fullscreen", false);
					SharedPreferences.Editor sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RomSelectActivity.this).edit();
					sharedPrefs.putBoolean("fullscreen", false);
					sharedPrefs.commit();
					if (!creatingShortcut) {
						startActivity(intent);

					} else {
						emulatorIntent = intent;
						showDialog(DIALOG_SHORTCUT);
					}
				}
			});
			builder.show();
		}
		else
		{
			// Later selections carry no "fullscreen" extra, only the ROM URI.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri,
					this, EmulatorActivity.class);
			if (!creatingShortcut) {
				startActivityForResult(intent, 1009);
			} else {
				emulatorIntent = intent;
				showDialog(DIALOG_SHORTCUT);
			}
		}



	}
	private void showInterstitial()
	{
		if(!Save.getBoolean(RomSelectActivity.this, "pad"))
		{
			// interstitial
			MainActivity.interstitialFetched =false;
			MainActivity.interstitialBeingFetched=false;
			MonetizationManager.showAd(RomSelectActivity.this,
					interstitialAdType,
					new OnAdEvent() {
						@Override
						public void onEvent(AdEvent adEvent, String message) {
							Log.e("RomSelect interstit", message);
							// When the interstitial is dismissed, fails or has no ad, the top
							// banner is shown in its place; other events are only logged.
							switch (adEvent) {
                                case DISMISSED:
                                case ERROR:
                                case NO_AD: {
                                    MonetizationManager.showBannerAd(RomSelectActivity.this,
                                            bannerAdType,
                                            BannerPosition.TOP,
                                            new OnAdEvent() {
                                                @Override
                                                public void onEvent(AdEvent adEvent, String message) {
                                                    Log.e("RomSelect Resume ad", message);
                                                }
                                            });
                                    break;
                                }
							}

						}
					});
		}

	}
	private void hideAds()
	{
		// Only the banner is dismissed here; interstitial fetching in onPause continues
		// regardless.
		MonetizationManager.dismissBannerAd(bannerAdType);
	}
	private Dialog createShortcutNameDialog() {
		// Builds the result from the held emulatorIntent, the typed name and the app icon, sets
		// RESULT_OK and finishes, returning it to whichever activity started this one.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Dialog d = (Dialog) dialog;
				EditText nameView = (EditText) d.findViewById(R.id.name);
				String name = nameView.getText().toString();

				Intent shortcut = new Intent();
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, emulatorIntent);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
				Parcelable icon = Intent.ShortcutIconResource.fromContext(
						RomSelectActivity.this, R.drawable.app_icon);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

				setResult(RESULT_OK, shortcut);

				finish();
			}
		};

		// Cancel has no listener, so the dialog just closes and no result is set.
		return new AlertDialog.Builder(this)
			.setTitle(R.string.shortcut_name)
			.setView(getLayoutInflater().inflate(R.layout.shortcut, null))
			.setPositiveButton(android.R.string.ok, listener)
			.setNegativeButton(android.R.string.cancel, null)
			.create();
	}
}
