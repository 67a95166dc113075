package com.wiyun.game;

/**
 * What the device can offer the portal's screens.
 */
public class Connectivity {
	/**
	 * Whether the player's position is known.
	 */
	public static boolean hasLocation() {
		return WiGame.getCurrentUser().hasLocation();
	}
}
