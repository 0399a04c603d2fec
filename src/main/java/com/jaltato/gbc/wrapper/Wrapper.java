/*
 * Reports whether the device declares multitouch support, using the package manager's system
 * feature list.
 */
package com.jaltato.gbc.wrapper;

import android.content.Context;
import android.content.pm.PackageManager;

public class Wrapper {
	public static boolean supportsMultitouch(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
