// Stand-in for NativeX's ad event listener: see MonetizationManager.
package com.nativex.monetization.listeners;

import com.nativex.monetization.enums.AdEvent;

public interface OnAdEvent {
	void onEvent(AdEvent event, String message);
}
