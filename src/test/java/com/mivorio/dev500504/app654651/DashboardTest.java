/*
 * Drives a test-only dashboard built on ActionBarListDashboardActivity through Robolectric: its
 * share and preferences options, its place in the activity list, the access check, and the
 * EventLogger lines that screens write. Dashboard follows MivorioActivity's order of
 * super.onCreate, then initActivity. Each of its two subclasses changes one hook: HidingDashboard
 * hides the action bar, and LockedDashboard asks for an id other than none.
 */
package com.mivorio.dev500504.app654651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/** A dashboard as a screen of the app would be one; this app has none of its own. */
	public static class Dashboard extends ActionBarListDashboardActivity {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Called after super.onCreate, as MivorioActivity requires, so the access check and
			// the layout run once the activity exists.
			initActivity();
		}

		@Override
		protected boolean checkAccess() {
			// none is the only id AccessChecker accepts, so this screen always opens.
			return new AccessChecker().check(this, "none");
		}

		@Override
		protected void setContentLayout() {
			setContentView(R.layout.photo_index_main);
		}

		@Override
		public String[] getActivityClasses() {
			// This class's entry sits at index 1, which the first test expects as selectedIndex.
			return new String[] { "Gallery99535", "DashboardTest$Dashboard" };
		}

		@Override
		protected boolean hidesActionBar() {
			return false;
		}

		@Override
		protected boolean showsContentAd() {
			return true;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	/**
	 * Only the action bar flag differs, and with it the test expects no list selection, -1.
	 */
	public static class HidingDashboard extends Dashboard {

		@Override
		protected boolean hidesActionBar() {
			return true;
		}
	}

	public static class LockedDashboard extends Dashboard {

		@Override
		protected boolean checkAccess() {
			// premium fails the check, so initActivity finishes the screen before any layout is
			// set.
			return new AccessChecker().check(this, "premium");
		}
	}

	private static MenuItem option(Dashboard dashboard, int id) {
		// Looks the item up by id in the menu that Screens.options gives for the dashboard.
		return Screens.options(dashboard).findItem(id);
	}

	@Test
	public void optionsShareTheAppAndFindTheScreenInTheActivityList() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		assertEquals(1, dashboard.selectedIndex);
		MenuItem share = option(dashboard, R.id.share);
		assertNotNull(share.getIcon());
		assertTrue(dashboard.onOptionsItemSelected(share));
		// The started activity is the chooser; the share intent itself travels in its
		// EXTRA_INTENT.
		Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The expected text is the app name, a colon and the market link with this package name.
		assertEquals("Farming Wallpaper: market://details?id=com.mivorio.dev500504.app654651",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void hidingDashboardSkipsTheActivityList() {
		assertEquals(-1, Robolectric.buildActivity(HidingDashboard.class).setup().get().selectedIndex);
	}

	@Test
	public void accessCheckLetsOnlyNoneOpenTheContent() {
		LockedDashboard locked = Robolectric.buildActivity(LockedDashboard.class).setup().get();
		assertTrue(locked.isFinishing());
		// A missing recycler shows the content layout was never set.
		assertNull(locked.findViewById(R.id.recycler));
		MivorioActivity.AccessChecker checker = new MivorioActivity.AccessChecker();
		assertTrue(checker.check(locked, "none"));
		// The match is exact and null-safe.
		assertFalse(checker.check(locked, "None"));
		assertFalse(checker.check(locked, null));
	}

	@Test
	public void preferencesOpenFromTheMenuShowTheirTitleAndCloseOnUp() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		assertTrue(option(dashboard, R.id.preferences).getTitle().toString().equals("Preferences"));
		assertTrue(dashboard.onOptionsItemSelected(option(dashboard, R.id.preferences)));
		Intent opened = shadowOf(dashboard).getNextStartedActivity();
		// Starts the preferences screen from the intent that the menu item fired.
		MivorioPreferencesActivity preferences = Robolectric.buildActivity(MivorioPreferencesActivity.class, opened).setup().get();
		ActionBar actionBar = preferences.getSupportActionBar();
		assertTrue(actionBar.isShowing());
		assertEquals("Preferences", actionBar.getTitle().toString());
		// Up must be shown, so the home click below has something to answer.
		assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) preferences.getSupportFragmentManager().findFragmentById(R.id.pref_content);
		// Index 0 is the send_usage_events switch that the last test turns off.
		assertEquals("Send usage events", fragment.getPreferenceScreen().getPreference(0).getTitle().toString());
		shadowOf(preferences).clickMenuItem(android.R.id.home);
		// Home as up finishes the screen rather than starting another.
		assertTrue(preferences.isFinishing());
	}

	private static List<String> events() {
		// Gathers, in order, the messages logged under EventLogger's tag.
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void screensLogSessionsAndEventsUntilThePreferenceTurnsThemOff() {
		Screens.grantStorage();
		ActivityController<Gallery99535> index = Robolectric.buildActivity(Gallery99535.class).setup();
		Screens.idle();
		// Choosing Set as wallpaper logs the event twice, once with the photo path as label and
		// once without.
		Screens.longPressAndChoose(((ViewGroup) index.get().findViewById(R.id.recycler)).getChildAt(0), "Set as wallpaper");
		// Stopping logs the session end with the class name, unlike the start, which uses the
		// screen name.
		index.stop();
		assertEquals(Arrays.asList("Session start: Photo Index",
				"Event: Photo / Set picture as / " + Screens.PHOTOS + "red_barn.jpg",
				"Event: Photo / Set picture as", "Session end: Gallery99535"), events());

		ActivityController<MivorioPreferencesActivity> preferences = Robolectric.buildActivity(MivorioPreferencesActivity.class).setup();
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) preferences.get().getSupportFragmentManager().findFragmentById(R.id.pref_content);
		// Clicking the first row flips send_usage_events from its default on to off; the Prefs
		// session start was logged before this click.
		fragment.getListView().getChildAt(0).performClick();
		preferences.pause().stop();
		// With the switch off, the preferences screen's stop and this content screen's start and
		// stop add no lines.
		Robolectric.buildActivity(Gallery99535_Content.class).setup().stop();
		// Entries 0 to 3 are the index screen's four lines, so only the Prefs start follows them.
		assertEquals(Arrays.asList("Session start: Prefs"), events().subList(4, events().size()));
	}
}
