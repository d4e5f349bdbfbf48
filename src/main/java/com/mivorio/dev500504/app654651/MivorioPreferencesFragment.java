/*
 * Preference fragment that hands all of its preference setup to EventLogger.setUpPreferences.
 */
package com.mivorio.dev500504.app654651;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat {

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		EventLogger.setUpPreferences(this);
	}
}
