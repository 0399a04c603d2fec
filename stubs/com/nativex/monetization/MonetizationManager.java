// Stand-in for NativeX's ad SDK (com.nativex.monetization), which no registry serves. It loads and
// shows no ads: the session succeeds, a fetch answers FETCHED and a shown interstitial answers
// DISPLAYED, then DISMISSED. It keeps the placements shown and the banner now showing.
package com.nativex.monetization;

import android.app.Activity;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.BannerPosition;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEvent;
import com.nativex.monetization.listeners.SessionListener;

import java.util.ArrayList;
import java.util.List;

public class MonetizationManager {
	/** The interstitials and offer walls shown, in order. */
	public static final List<String> shown = new ArrayList<String>();
	/** The banner showing now, or null. */
	public static String banner;

	public static void initialize(Activity activity, String appName, int appId, String publisherUserId, String packageName) {
	}

	public static void createSession(SessionListener listener) {
		listener.createSessionCompleted(true, true, "local session");
	}

	public static void endSession() {
	}

	public static void release() {
		banner = null;
	}

	public static void fetchAd(Activity activity, String placement, OnAdEvent listener) {
		listener.onEvent(AdEvent.FETCHED, placement + " fetched");
	}

	public static void fetchAd(Activity activity, NativeXAdPlacement placement, OnAdEvent listener) {
		fetchAd(activity, placement.toString(), listener);
	}

	public static void showAd(Activity activity, String placement) {
		showAd(activity, placement, null);
	}

	public static void showAd(Activity activity, String placement, OnAdEvent listener) {
		shown.add(placement);
		if (listener != null) {
			listener.onEvent(AdEvent.DISPLAYED, placement + " displayed");
			listener.onEvent(AdEvent.DISMISSED, placement + " dismissed");
		}
	}

	public static void showAd(Activity activity, NativeXAdPlacement placement, OnAdEvent listener) {
		showAd(activity, placement.toString(), listener);
	}

	public static void fetchBannerAd(Activity activity, String placement, OnAdEvent listener) {
		listener.onEvent(AdEvent.FETCHED, placement + " fetched");
	}

	public static void showBannerAd(Activity activity, String placement, BannerPosition position) {
		showBannerAd(activity, placement, position, null);
	}

	public static void showBannerAd(Activity activity, String placement, BannerPosition position, OnAdEvent listener) {
		banner = placement;
		if (listener != null)
			listener.onEvent(AdEvent.DISPLAYED, placement + " displayed");
	}

	public static void dismissBannerAd(String placement) {
		if (placement.equals(banner))
			banner = null;
	}

	public static void redeemCurrency() {
	}
}
