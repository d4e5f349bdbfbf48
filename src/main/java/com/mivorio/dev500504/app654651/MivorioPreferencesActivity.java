/*
 * Hosts the settings screen. onCreate loads preferences_layout, places MivorioPreferencesFragment
 * in pref_content, and adopts the layout's toolbar as the action bar with an up arrow and the
 * preferences title. Pressing up finishes the activity, and onStart and onStop bracket an
 * EventLogger session labelled Prefs.
 */
package com.mivorio.dev500504.app654651;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class MivorioPreferencesActivity extends AppCompatActivity {

	protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_layout);
		// Display the fragment as the main content.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.pref_content, new MivorioPreferencesFragment())
				.commit();

		toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		// Without a toolbar this configures whatever action bar the theme supplies, if any.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.removeAllTabs();
			actionBar.setDisplayHomeAsUpEnabled(true);

			actionBar.show();
			actionBar.setTitle(R.string.options_menu_preferences);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes this screen rather than navigating to a parent activity.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventLogger.startSession(this, "Prefs");
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventLogger.endSession(this);
	}
}
