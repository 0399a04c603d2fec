// Stand-in for NativeX's ad events: see MonetizationManager.
package com.nativex.monetization.enums;

public enum AdEvent {
	ALREADY_FETCHED, DOWNLOADING, ALREADY_SHOWN, FETCHED, DISPLAYED, EXPIRED, USER_NAVIGATES_OUT_OF_APP, DISMISSED, ERROR, NO_AD
}
