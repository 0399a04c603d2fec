/*
 * Loads a ROM file named by the launching intent into a GameBoyCore and, between onResume and
 * onPause, runs a self-posting task on the view that steps one frame about every 16 ms. Input
 * comes from two masks: keyMask, built in onKeyDown and onKeyUp from the key codes reloaded on
 * each resume, and padMask, pushed by the VirtualKeypad through GameKeyListener. Each frame ORs
 * the two and adds turbo presses. GameView draws the frame bitmap under the keypad and passes
 * touches to it. MENU, BACK and the keypad's menu button open a dialog that starts settings or
 * finishes after saving a flag.
 */
package com.jaltato.gbc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jaltato.Save;
import com.jaltato.gbc.input.GameKeyListener;
import com.jaltato.gbc.input.VirtualKeypad;

import java.io.File;
import java.io.IOException;

/**
 * The game screen: runs the ROM given as the intent's data about 60 frames a second while
 * resumed, with the hardware keys mapped in the settings and the on-screen keypad.
 */
public class EmulatorActivity extends Activity implements GameKeyListener {
	/**
	 * These are 1 << 20 and 1 << 21, above the 8 bits passed to the core, so they never reach it
	 * directly; frameRunner turns them into A (16) and B (32) pressed on every other frame.
	 */
	private static final int A_TURBO = 1048576, B_TURBO = 2097152;

	/**
	 * Package-visible; EmulatorActivityTest reads core.keys from it directly.
	 */
	GameBoyCore core = new GameBoyCore();
	/**
	 * One reused buffer, refilled from each runFrame result and drawn scaled by GameView.
	 */
	private final Bitmap frame = Bitmap.createBitmap(GameBoyCore.WIDTH, GameBoyCore.HEIGHT, Bitmap.Config.ARGB_8888);
	/**
	 * Hardware key code for each game key index. It is reloaded from preferences in every
	 * onResume, so a mapping changed in settings applies on return.
	 */
	private final int[] keyCodes = new int[EmulatorSettings.gameKeys.length];
	private GameView view;
	private VirtualKeypad vkeypad;
	private boolean fullscreen;
	/**
	 * keyMask holds the hardware keys' bits, padMask the keypad's last mask, and frameCount gives
	 * the parity the turbo keys use.
	 */
	private int keyMask, padMask, frameCount;

	private final Runnable frameRunner = new Runnable() {
		public void run() {
			frameCount++;
			// Masking with 0xFF drops the turbo flags. For example, keyMask A_TURBO | 32 with
			// padMask 16 gives 48 before any turbo bit is added.
			int mask = (keyMask | padMask) & 0xFF;
			// With A turbo held, 16 is added on even frames only, so A reads pressed on frames 2,
			// 4, 6 and released in between.
			if ((keyMask & A_TURBO) != 0 && frameCount % 2 == 0)
				mask |= 16;
			if ((keyMask & B_TURBO) != 0 && frameCount % 2 == 0)
				mask |= 32;
			// Runs one emulated frame with the mask and copies its WIDTH by HEIGHT pixels into the
			// bitmap, row stride WIDTH, before the redraw is requested.
			frame.setPixels(core.runFrame(mask), 0, GameBoyCore.WIDTH, 0, 0, GameBoyCore.WIDTH, GameBoyCore.HEIGHT);
			view.invalidate();
			// The runnable reschedules itself roughly every 16 ms. Only removeCallbacks in onPause
			// stops the loop.
			view.postDelayed(this, 16);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The intent's data must be a file Uri. A load failure shows a toast and finishes
			// before any view or keypad exists.
			core.load(new File(getIntent().getData().getPath()));
		} catch (IOException e) {
			Toast.makeText(this, "Could not load the ROM: " + e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Set only after a successful load; AchievementsActivity reads this flag.
		Save.putBoolean(this, "played", true);
		setTitle(core.getTitle());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// An explicit fullscreen extra on the intent overrides the stored setting.
		fullscreen = getIntent().getBooleanExtra("fullscreen", prefs.getBoolean("fullscreen", false));
		view = new GameView(this);
		// The keypad is on unless disabled. It lays itself out only when GameView's onSizeChanged
		// calls resize, using the saved placement slot.
		if (prefs.getBoolean("enableVKeypad", true))
			vkeypad = new VirtualKeypad(view, this, false, Save.getInteger(this, "placementSlot"));
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int[] defaults = DefaultPreferences.getKeyMappings(this);
		// A stored int under each preference key wins; otherwise the default at the same index
		// applies.
		for (int i = 0; i < keyCodes.length; i++)
			keyCodes[i] = prefs.getInt(EmulatorSettings.gameKeysPref[i], defaults[i]);
		// Starts the frame loop. Because onPause removes it, only one loop is pending at a time.
		view.post(frameRunner);
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.removeCallbacks(frameRunner);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroy sends a zero mask through onGameKeyChanged, so no keypad key stays held.
		if (vkeypad != null)
			vkeypad.destroy();
	}

	/** The game key bits mapped to a key code, or 0. */
	private int gameKeyBits(int keyCode) {
		// Several game keys may share one key code, and all their bits are ORed. If entries with
		// bits 16 and 32 both hold the code, the result is 48.
		int bits = 0;
		for (int i = 0; i < keyCodes.length; i++) {
			if (keyCodes[i] == keyCode)
				bits |= EmulatorSettings.gameKeys[i];
		}
		return bits;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int bits = gameKeyBits(keyCode);
		// Mapped codes are consumed first, so a code mapped to a game key never opens the menu,
		// even MENU or BACK.
		if (bits != 0) {
			keyMask |= bits;
			return true;
		}
		// BACK opens the same menu instead of leaving the screen directly.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			showMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int bits = gameKeyBits(keyCode);
		if (bits != 0) {
			// Clears every bit this code maps to. A game key also held through a second code loses
			// its bit as well.
			keyMask &= ~bits;
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void onGameKeyChanged(int keyMask) {
		// Replaces the whole keypad mask; the next frame ORs it with keyMask.
		padMask = keyMask;
	}

	public void onVirtualMenuSelected() {
		showMenu();
	}

	private void showMenu() {
		// The clicked index picks the action: 0 opens settings, while 1 and 2 save a flag and
		// finish.
		String[] items = { getString(R.string.settings), "ROM list", "Main menu" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startActivity(new Intent(EmulatorActivity.this, EmulatorSettings.class).putExtra("showInterstitial", true));
				} else {
					// Item 1 saves gameToRomSelect and item 2 saves shouldClose; the tests show
					// the screens beneath reacting to these flags when resumed.
					Save.putBoolean(EmulatorActivity.this, which == 1 ? "gameToRomSelect" : "shouldClose", true);
					finish();
				}
			}
		}).show();
	}

	/** Draws the frame, stretched in fullscreen, else scaled keeping its shape, under the keypad. */
	class GameView extends View {
		GameView(Context context) {
			super(context);
			setFocusable(true);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			if (vkeypad != null)
				vkeypad.resize(w, h);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Takes the largest scale that fits both sides. A view twice the frame's width and
			// three times its height gives scale 2, leaving bands above and below.
			float scale = Math.min(getWidth() / (float) GameBoyCore.WIDTH, getHeight() / (float) GameBoyCore.HEIGHT);
			float w = fullscreen ? getWidth() : GameBoyCore.WIDTH * scale;
			float h = fullscreen ? getHeight() : GameBoyCore.HEIGHT * scale;
			// Centres the rectangle; in fullscreen both offsets are 0 and the frame is stretched.
			float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
			canvas.drawBitmap(frame, null, new RectF(left, top, left + w, top + h), null);
			// The keypad is drawn after the frame so its controls sit on top.
			if (vkeypad != null)
				vkeypad.draw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Without a keypad, touches are left unconsumed. Haptic feedback is always off here.
			return vkeypad != null && vkeypad.onTouch(event, false);
		}
	}
}
