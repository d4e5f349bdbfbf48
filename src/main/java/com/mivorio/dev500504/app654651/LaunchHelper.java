/*
 * Reads the content id a screen was launched with, and answers the options menu's preferences item
 * by starting MivorioPreferencesActivity.
 */
package com.mivorio.dev500504.app654651;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

public final class LaunchHelper {

	/** The launch extra that names the content a screen opens with. */
	private static final String EXTRA_CONTENT_ID = "content_id";

	private LaunchHelper() {
	}

	/** The content id from the launching intent, or -1 when it has none. */
	public static int getContentId(Activity activity) {
		// A missing extra gives -1, so an id of -1 would read the same as no id at all.
		return activity.getIntent().getIntExtra(EXTRA_CONTENT_ID, -1);
	}

	/** Handles the items of dashboard_options_menu; answers whether the item was one of them. */
	public static boolean handleMenuItem(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.preferences) {
			activity.startActivity(new Intent(activity, MivorioPreferencesActivity.class));
			return true;
		}
		// Any other item returns false, so the caller can pass it on to its own handling.
		return false;
	}
}
