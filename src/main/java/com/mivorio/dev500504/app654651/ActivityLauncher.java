/*
 * Starts an activity from the given activity with the intent exactly as passed, adding no flags or
 * extras.
 */
package com.mivorio.dev500504.app654651;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

	private ActivityLauncher() {
	}

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
