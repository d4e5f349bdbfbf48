/*
 * Stand-in for the ad network, which does not ship with this app: it shows no ads, and the ad
 * container stays empty.
 */
package com.mivorio.dev500504.app654651;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {

	private AdManager() {
	}

	/**
	 * Takes no action for any argument, so a caller may pass any activity, container and position,
	 * null included, with no effect.
	 */
	public static void setupAds(Activity activity, LinearLayout container, AdSettings.Position position) {
	}

	/**
	 * Also takes no action, so a dashboard can call it at creation without calling setupAds first.
	 */
	public static void onDashboardCreated() {
	}
}
