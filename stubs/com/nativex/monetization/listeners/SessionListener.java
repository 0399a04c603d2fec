// Stand-in for NativeX's session listener: see MonetizationManager.
package com.nativex.monetization.listeners;

public interface SessionListener {
	void createSessionCompleted(boolean didSucceed, boolean canShowOfferWall, String sessionID);
}
