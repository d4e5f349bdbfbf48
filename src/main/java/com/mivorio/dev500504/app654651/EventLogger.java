/*
 * Every logging call first reads the send_usage_events preference from the default shared
 * preferences, so turning the switch off takes effect on the next call with no restart. When the
 * switch is on, each call writes one info line under the tag EventLogger. Sessions come from
 * MivorioActivity's onStart and onStop, events from any caller, and setUpPreferences inflates the
 * screen that holds the switch.
 */
package com.mivorio.dev500504.app654651;

import android.content.Context;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

/**
 * Logs usage sessions and events to the Android log while the preference it sets up is on. No
 * analytics backend ships with the app.
 */
public final class EventLogger {

	private static final String TAG = "EventLogger";

	/** Key of the preference in R.xml.preferences; on by default, as there. */
	private static final String SEND_USAGE_EVENTS = "send_usage_events";

	private EventLogger() {
	}

	private static boolean isEnabled(Context context) {
		// Reads the value on each call instead of caching it; the default true applies until the
		// user changes the switch.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SEND_USAGE_EVENTS, true);
	}

	public static void startSession(Context context, String name) {
		if (isEnabled(context)) {
			Log.i(TAG, "Session start: " + name);
		}
	}

	public static void endSession(Context context) {
		if (isEnabled(context)) {
			// The end line names the activity class, not the name the session started with, so
			// start and end can differ, as with Photo Index and Gallery99535.
			Log.i(TAG, "Session end: " + context.getClass().getSimpleName());
		}
	}

	public static void logEvent(String category, String action) {
		logEvent(category, action, null);
	}

	public static void logEvent(String category, String action, String label) {
		// Reads the preference through MivorioApplication's instance, so the application must
		// already be created. The label part is appended only when non-null: (Photo, Set picture
		// as, null) logs Event: Photo / Set picture as.
		if (isEnabled(MivorioApplication.getInstance())) {
			Log.i(TAG, "Event: " + category + " / " + action + (label != null ? " / " + label : ""));
		}
	}

	public static void setUpPreferences(PreferenceFragmentCompat fragment) {
		fragment.addPreferencesFromResource(R.xml.preferences);
	}
}
