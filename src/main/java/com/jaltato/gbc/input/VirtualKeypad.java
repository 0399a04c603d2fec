/*
 * Draws square on-screen controls whose size and default places derive from a unit of a fifth of
 * the shorter side, set in resize. In play mode, onTouch rebuilds a mask from every pointer and
 * reports changes through setKeyMask; a press on Menu calls the listener. In placement mode a
 * single finger drags one control, and release saves every centre as thousandths of the surface
 * under the slot's keys. resize reads those keys back once the slot is flagged custom.
 */
package com.jaltato.gbc.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.jaltato.Save;

/**
 * The on-screen controls. In play mode every pointer on a control counts towards the key mask; in
 * placement mode the controls are dragged, and their places are saved for the placement slot.
 */
public class VirtualKeypad {
	private static final String[] LABELS = { "D-pad", "A", "B", "Select", "Start", "Menu" };
	/** The game key bits of each control (EmulatorSettings.gameKeys); the d-pad's depend on where it is touched. */
	private static final int[] BITS = { 0, 16, 32, 64, 128, 0 };
	/** Half of each control's side, in units of a fifth of the surface's shorter side. */
	private static final float[] HALF = { 1.2f, 0.6f, 0.6f, 0.5f, 0.5f, 0.4f };
	/**
	 * Indices shared by LABELS, BITS, HALF, x and y.
	 */
	private static final int DPAD = 0, MENU = 5;
	/**
	 * The d-pad's direction bits, placed in the mask as the low four bits.
	 */
	private static final int RIGHT = 1, LEFT = 2, UP = 4, DOWN = 8;

	private final View view;
	private final GameKeyListener listener;
	private final boolean placementMode;
	private final int placementSlot;
	/**
	 * Centre of each control, in pixels.
	 */
	private final float[] x = new float[LABELS.length], y = new float[LABELS.length];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * dragged is the control being moved in placement mode, or -1. keyMask is the last mask sent
	 * to the listener.
	 */
	private int width, height, keyMask, dragged = -1;
	private float unit;

	public VirtualKeypad(View view, GameKeyListener listener, boolean placementMode, int placementSlot) {
		this.view = view;
		this.listener = listener;
		this.placementMode = placementMode;
		this.placementSlot = placementSlot;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	private String placementKey(int control) {
		// Slot 2 and control 3 give "customPlacement2_3"; callers append "x" or "y".
		return "customPlacement" + placementSlot + "_" + control;
	}

	/** Lays the controls out by the default layout, or where they were saved for a custom slot. */
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		// A 1000 by 600 surface gives unit 120, which puts the d-pad's default centre at (180,
		// 420).
		float u = unit = Math.min(width, height) / 5f;
		float[] defaultX = { 1.5f * u, width - 0.8f * u, width - 2 * u, width / 2f - 0.8f * u, width / 2f + 0.8f * u, width / 2f };
		float[] defaultY = { height - 1.5f * u, height - 2 * u, height - u, height - 0.5f * u, height - 0.5f * u, 0.5f * u };
		Context context = view.getContext();
		// Slot 0 always uses the defaults. Any other slot turns custom once a drag release has
		// saved its flag.
		boolean custom = placementSlot > 0 && Save.hasBoolean(context, "customPlacement" + placementSlot);
		for (int i = 0; i < LABELS.length; i++) {
			// Stored values are thousandths of the width and height, so a saved layout scales. For
			// example, 500 becomes x 600 on a 1200-wide surface.
			x[i] = custom ? Save.getInteger(context, placementKey(i) + "x") * width / 1000f : defaultX[i];
			y[i] = custom ? Save.getInteger(context, placementKey(i) + "y") * height / 1000f : defaultY[i];
		}
	}

	public void draw(Canvas canvas) {
		paint.setTextSize(unit / 4);
		for (int i = 0; i < LABELS.length; i++) {
			// The d-pad lights for any direction bit, and a control being dragged lights as well.
			boolean pressed = i == dragged || (keyMask & (i == DPAD ? RIGHT | LEFT | UP | DOWN : BITS[i])) != 0;
			float half = HALF[i] * unit;
			paint.setColor(pressed ? 0xE0FFC107 : 0xB0263238);
			canvas.drawRect(x[i] - half, y[i] - half, x[i] + half, y[i] + half, paint);
			paint.setColor(pressed ? Color.BLACK : Color.WHITE);
			// Text is shifted down by a twelfth of the unit to sit near the vertical middle.
			canvas.drawText(LABELS[i], x[i], y[i] + unit / 12, paint);
		}
	}

	private int find(float px, float py) {
		// The first hit in index order wins where squares overlap, so the d-pad takes precedence.
		for (int i = 0; i < LABELS.length; i++) {
			float half = HALF[i] * unit;
			if (Math.abs(px - x[i]) <= half && Math.abs(py - y[i]) <= half)
				return i;
		}
		return -1;
	}

	/** The d-pad's bits for a touch at (dx, dy) from its centre; its middle third presses nothing. */
	private int dpadBits(float dx, float dy) {
		// With unit 120 the d-pad half is 144 and the dead zone 48, so a touch at (60, -60) gives
		// RIGHT | UP = 5.
		float dead = HALF[DPAD] * unit / 3;
		int bits = dx > dead ? RIGHT : dx < -dead ? LEFT : 0;
		return bits | (dy < -dead ? UP : dy > dead ? DOWN : 0);
	}

	/** With feedback set, a newly pressed key gives haptic feedback. */
	public boolean onTouch(MotionEvent event, boolean feedback) {
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		// Placement uses only the pointer that caused the event.
		if (placementMode)
			return onPlacementTouch(action, event.getX(index), event.getY(index));
		// On an up event the lifting pointer is still in the event, so the loop skips it.
		boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL;
		int mask = 0;
		// The mask is rebuilt from every remaining pointer on each event, so sliding across
		// controls changes presses. A pointer on no control adds nothing.
		for (int p = 0; p < event.getPointerCount(); p++) {
			if (up && p == index)
				continue;
			int control = find(event.getX(p), event.getY(p));
			if (control == DPAD)
				mask |= dpadBits(event.getX(p) - x[DPAD], event.getY(p) - y[DPAD]);
			else if (control >= 0)
				mask |= BITS[control];
		}
		// Menu fires only when a new pointer lands on it, not when one slides onto it; it carries
		// no key bits.
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
				&& find(event.getX(index), event.getY(index)) == MENU)
			listener.onVirtualMenuSelected();
		// Only bits newly set give feedback: going from 16 to 48 buzzes, and from 48 to 16 does
		// not.
		if (feedback && (mask & ~keyMask) != 0)
			view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		setKeyMask(mask);
		return true;
	}

	private boolean onPlacementTouch(int action, float px, float py) {
		// A drag starts only on a first-finger press over a control. Later events move that same
		// control, and events with nothing dragged are consumed and ignored.
		if (action == MotionEvent.ACTION_DOWN)
			dragged = find(px, py);
		if (dragged < 0)
			return true;
		// The control's centre follows the finger.
		x[dragged] = px;
		y[dragged] = py;
		// Release saves every control's position, not just the moved one, then flags the slot as
		// custom. For example, x 300 on a 600-wide surface is stored as 500.
		if (action == MotionEvent.ACTION_UP) {
			Context context = view.getContext();
			for (int i = 0; i < LABELS.length; i++) {
				Save.putInteger(context, placementKey(i) + "x", (int) (x[i] * 1000 / width));
				Save.putInteger(context, placementKey(i) + "y", (int) (y[i] * 1000 / height));
			}
			Save.putBoolean(context, "customPlacement" + placementSlot, true);
			dragged = -1;
		}
		return true;
	}

	private void setKeyMask(int mask) {
		// The listener hears only real changes.
		if (mask != keyMask) {
			keyMask = mask;
			listener.onGameKeyChanged(mask);
		}
	}

	/** Lets every key go. */
	public void destroy() {
		setKeyMask(0);
	}
}
