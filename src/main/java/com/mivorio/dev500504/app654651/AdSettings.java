/*
 * Part of the ad network stand-in (see AdManager): where an ad would be placed.
 */
package com.mivorio.dev500504.app654651;

public final class AdSettings {

	/**
	 * Has the one constant CONTENT, so a switch over it has a single case to cover.
	 */
	public enum Position {
		CONTENT
	}
}
