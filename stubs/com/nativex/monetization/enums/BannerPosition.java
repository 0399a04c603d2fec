// Stand-in for NativeX's banner positions: see MonetizationManager.
package com.nativex.monetization.enums;

public enum BannerPosition {
	TOP
}
