/*
 * Builds a plain-text send intent whose subject is the app name and whose body pairs that name
 * with a market link to the package, wrapped in a titled chooser.
 */
package com.mivorio.dev500504.app654651;

import android.app.Activity;
import android.content.Intent;

public final class ShareIntents {

	private ShareIntents() {
	}

	/** A chooser that shares the app: its name and its store link. */
	public static Intent createShareIntent(Activity activity) {
		String appName = activity.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, appName + ": market://details?id=" + activity.getPackageName());
		return Intent.createChooser(intent, activity.getString(R.string.share_using));
	}
}
