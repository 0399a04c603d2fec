/*
 * Shows the virtual keypad for the slot named in the "placementSlot" extra, with 1 used when the
 * extra is absent, beneath instruction text, and passes every touch on the surface to it. A
 * DrawingThread repeatedly paints the text and the keypad onto the SurfaceView. The surface
 * callbacks own that thread's lifetime. Each surfaceChanged stops and joins any earlier thread,
 * resizes the keypad to the new size, and starts a fresh thread. surfaceDestroyed stops and joins
 * the thread before destroying the keypad.
 */
package com.jaltato.gbc.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaltato.gbc.R;
import com.jaltato.gbc.input.GameKeyListener;
import com.jaltato.gbc.input.VirtualKeypad;

public class CustomPlacementActivity extends Activity implements View.OnTouchListener, SurfaceHolder.Callback, GameKeyListener {
	CustomSurfaceView surfaceView;
	VirtualKeypad vkeypad;
	DrawingThread drawingThread;
	String instructionsText;
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible on this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.custom_placement);
		instructionsText =  getResources().getString(R.string.custom_controls_instructions);
		surfaceView = (CustomSurfaceView) findViewById(R.id.custom_screen);
		surfaceView.getHolder().addCallback(this);
		surfaceView.setOnTouchListener(this);
		surfaceView.requestFocus();
		// Stays 1 when there are no extras or the key is absent.
		int customPlacementSlot = 1;
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("placementSlot"))
		{
			customPlacementSlot = getIntent().getExtras().getInt("placementSlot");

		}
		// Created before the surface has a size; it first gets dimensions from resize in
		// surfaceChanged.
		vkeypad = new VirtualKeypad(surfaceView, this, true, customPlacementSlot);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_virtual_controls);
		builder.setMessage(R.string.dialog_instructions_virtual_controls);
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retval = false;
		if (vkeypad != null) {
			// The keypad's return value decides whether the touch is consumed.
			retval = vkeypad.onTouch(event, false);
		}
		return retval;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (drawingThread != null) {
			// The thread started by an earlier change of this surface ends before the keypad is
			// resized and a new one starts.
			drawingThread.setRunning(false);
			try {
				drawingThread.join();
			} catch (InterruptedException e) {
				Log.v("Exception Occured", e.toString());
			}
		}
		// The keypad is resized only after the old thread has exited, so no draw runs during the
		// resize.
		if (vkeypad != null) {
			vkeypad.resize(width, height);
		}
		drawingThread = new DrawingThread(surfaceView.getHolder(), this, surfaceView, vkeypad, instructionsText);
		drawingThread.setRunning(true);
		drawingThread.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (drawingThread != null) {
			boolean retry = true;
			drawingThread.setRunning(false);
			// Keeps retrying until join returns, so the keypad is destroyed only after drawing has
			// stopped for good.
			while (retry)
			{
				try
				{
					drawingThread.join();
					retry = false;
				}
				catch (Exception e)
				{
					Log.v("Exception Occured",e.getMessage());
				}
			}
		}
		if (vkeypad != null) {
			vkeypad.destroy();
		}
	}

	/**
	 * Key changes and menu selections from the keypad are ignored on this screen.
	 */
	@Override
	public void onGameKeyChanged (int keyMask) {
	}

	@Override
	public void onVirtualMenuSelected () {
	}

	/** Inner class to create thread which will handle the graphics rendering */
	public class DrawingThread extends Thread
	{
		Canvas canvas;
		SurfaceHolder surfaceHolder;
		Context context;
		SurfaceView surfaceView;
		/**
		 * volatile so the loop in run sees setRunning(false) made from the UI thread and exits.
		 */
		volatile boolean running;
		VirtualKeypad vkeypad;
		String instructions;

		public DrawingThread(SurfaceHolder sholder, Context ctx, SurfaceView spanel, VirtualKeypad vkeypad, String instructions)
		{
			surfaceHolder = sholder;
			context = ctx;
			surfaceView = spanel;
			running = false;
			this.vkeypad = vkeypad;
			this.instructions  = instructions;
		}

		/** helper method to set flag the value of running */
		public void setRunning(boolean bRun)
		{
			running = bRun;
		}

		/** Draws the instructions and the virtual keypad until stopped */
		@Override
		public void run()
		{
			super.run();
			while(running)
			{
				// lockCanvas gives null while the surface is unavailable; the loop then retries
				// without drawing.
				canvas = surfaceHolder.lockCanvas();
				if(canvas != null)
				{
					canvas.drawColor(Color.BLACK);
					TextPaint mTextPaint = new TextPaint();
					mTextPaint.setAntiAlias(true);
					mTextPaint.setColor(Color.WHITE);
					mTextPaint.setTextSize(24);
					mTextPaint.setTextAlign(Paint.Align.CENTER);
					// Text wraps at 95% of the canvas width, for example 684 px on a 720 px
					// canvas.
					StaticLayout mTextLayout = new StaticLayout(instructions, mTextPaint, (int)(canvas.getWidth()*0.95f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
					canvas.save();
					// Centre alignment plus the shift to half the width centres each line; the top
					// sits one eighth down, for example 160 px on a 1280 px canvas.
					canvas.translate(canvas.getWidth() / 2, canvas.getHeight()*0.125f);
					mTextLayout.draw(canvas);
					canvas.restore();

					// Drawn after the text so the controls appear over it.
					vkeypad.draw(canvas);
					// Each successful lock is matched by this post, which shows the frame.
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
