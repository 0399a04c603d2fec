/*
 * SurfaceView subclass that adds only the attribute-set constructor used by layout inflation.
 */
package com.jaltato.gbc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CustomSurfaceView extends SurfaceView {
	@SuppressWarnings("unused")
	public CustomSurfaceView(Context context, AttributeSet attrs ) {
		super(context,attrs);
	}
}
