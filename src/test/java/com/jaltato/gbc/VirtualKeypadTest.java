/*
 * Tests the on-screen keypad through recorder, a GameKeyListener that keeps every key mask it is
 * sent, with touch events built by touch. One test adds custom skin 1 from the settings' layout
 * dialog and drags A in CustomPlacementActivity to the surface's centre. A keypad on slot 1 then
 * presses A at (400, 240) and nothing at A's old spot. The other test checks the masks that one
 * and two fingers, a d-pad diagonal and destroy produce on the default layout.
 */
package com.jaltato.gbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.jaltato.Save;
import com.jaltato.gbc.controls.CustomPlacementActivity;
import com.jaltato.gbc.input.GameKeyListener;
import com.jaltato.gbc.input.VirtualKeypad;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** On an 800x480 surface the default layout puts A at (723, 288) and the d-pad's centre at (144, 336). */
public class VirtualKeypadTest extends AppTestBase {
	/**
	 * Every mask sent to recorder, in order; the asserts compare the whole list.
	 */
	final List<Integer> masks = new ArrayList<Integer>();
	final GameKeyListener recorder = new GameKeyListener() {
		public void onGameKeyChanged(int keyMask) {
			masks.add(keyMask);
		}

		public void onVirtualMenuSelected() {
		}
	};

	/** A touch event with one pointer for each (x, y) pair. */
	static MotionEvent touch(int action, float... xy) {
		// xy holds x, y pairs, so 4 values make 2 pointers, each with an id equal to its index.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < props.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The action is passed as given, so a caller must already have shifted any pointer index
		// into it, as touchesMakeKeyMask does; both times are 0 and both precisions 1.
		return MotionEvent.obtain(0, 0, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static List<Object> layouts() {
		// Rows of the latest dialog's list, read right after each tap on the layout preference.
		return rows(ShadowAlertDialog.getLatestAlertDialog().getListView());
	}

	@Test
	public void customLayoutIsAddedEditedAndUsed() {
		EmulatorSettings settings = EmulatorSettingsTest.openSettings();
		EmulatorSettingsTest.tap(settings, "vkeypadLayout");
		// With no custom skin saved, only the default and the add entry appear.
		assertEquals(Arrays.asList("Default skin", "Add new skin"), layouts());
		// Add new skin takes the first free slot, 1, stores it as placementSlot and starts the
		// editor with it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent edit = next(settings);
		assertEquals(1, edit.getIntExtra("placementSlot", 0));
		assertEquals(1, Save.getInteger(settings, "placementSlot"));

		CustomPlacementActivity placement = open(CustomPlacementActivity.class, edit);
		View surface = placement.findViewById(R.id.custom_screen);
		placement.surfaceChanged(null, 0, 480, 800);
		// The landscape size is the one the drag must use, since its start point is A's spot on
		// 800x480.
		placement.surfaceChanged(null, 0, 800, 480);
		// Down on A, a move, then up at (400, 240) drags A to the surface's centre.
		placement.onTouch(surface, touch(MotionEvent.ACTION_DOWN, 723, 288));
		placement.onTouch(surface, touch(MotionEvent.ACTION_MOVE, 500, 250));
		placement.onTouch(surface, touch(MotionEvent.ACTION_UP, 400, 240));
		// Once the surface is destroyed no DrawingThread may remain, so the drawing thread must
		// have ended by now; slot 1 is also saved as used.
		placement.surfaceDestroyed(null);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread instanceof CustomPlacementActivity.DrawingThread);
		}
		assertTrue(Save.getBoolean(settings, "customPlacement1"));

		EmulatorSettingsTest.tap(settings, "vkeypadLayout");
		assertEquals(Arrays.asList("Default skin", "Custom skin 1", "Add new skin"), layouts());
		// The negative button turns the dialog into a list of custom skins alone, and picking item
		// 0 opens slot 1 again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("Custom skin 1"), layouts());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, next(settings).getIntExtra("placementSlot", 0));

		// Slot 1 makes the keypad use the custom skin, so the centre gives 16, A's bit, and A's
		// old spot gives 0.
		VirtualKeypad keypad = new VirtualKeypad(new View(settings), recorder, false, 1);
		keypad.resize(800, 480);
		keypad.onTouch(touch(MotionEvent.ACTION_DOWN, 400, 240), false);
		keypad.onTouch(touch(MotionEvent.ACTION_DOWN, 723, 288), false);
		assertEquals(Arrays.asList(16, 0), masks);
	}

	@Test
	public void touchesMakeKeyMask() {
		VirtualKeypad keypad = new VirtualKeypad(new View(RuntimeEnvironment.getApplication()), recorder, false, 0);
		keypad.resize(800, 480);
		keypad.onTouch(touch(MotionEvent.ACTION_DOWN, 723, 288), false);
		// Pointer index 1 goes in the action's index bits; the second finger at (224, 256) adds 5
		// to A's 16, making 21.
		keypad.onTouch(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 723, 288, 224, 256), false);
		// With index bits 0, the first pointer, A, lifts, leaving 5.
		keypad.onTouch(touch(MotionEvent.ACTION_POINTER_UP, 723, 288, 224, 256), false);
		// The remaining finger at the d-pad centre gives 0; at (64, 416), 80 left and 80 below the
		// centre, the diagonal gives 10, and lifting gives 0.
		keypad.onTouch(touch(MotionEvent.ACTION_MOVE, 144, 336), false);
		keypad.onTouch(touch(MotionEvent.ACTION_MOVE, 64, 416), false);
		keypad.onTouch(touch(MotionEvent.ACTION_UP, 64, 416), false);
		assertEquals(Arrays.asList(16, 21, 5, 0, 10, 0), masks);
		keypad.onTouch(touch(MotionEvent.ACTION_DOWN, 723, 288), false);
		// destroy while A is held reports 0, so the list gains 16 then 0.
		keypad.destroy();
		assertEquals(Arrays.asList(16, 21, 5, 0, 10, 0, 16, 0), masks);
	}
}
