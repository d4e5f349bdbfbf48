package com.mivorio.dev500504.app654651;

import android.support.v7.preference.PreferenceFragmentCompat;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat {

	@Override
	public final void a() {
		// Preference setup is left entirely to EventLogger.setUpPreferences.
		EventLogger.setUpPreferences(this);
	}
}
