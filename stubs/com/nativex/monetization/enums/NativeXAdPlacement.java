// Stand-in for NativeX's named placements: see MonetizationManager.
package com.nativex.monetization.enums;

public enum NativeXAdPlacement {
	Main_Menu_Screen;

	/** The placement's name, as the String forms take it: "Main Menu Screen". */
	@Override
	public String toString() {
		return name().replace('_', ' ');
	}
}
