/*
 * Base activity for dashboard screens, tailored by two hooks: whether the action bar home icon is
 * hidden and whether a content ad is shown. onCreate finds this activity's position in
 * getActivityClasses when the bar is shown, sets up the content ad slot and notifies AdManager.
 * The options menu adds an always-visible share action. Other items are offered to LaunchHelper
 * first and then to the base class.
 */
package com.mivorio.dev500504.app654651;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioActivity {

	private ImageView backgroundImage;

	/**
	 * Position of this activity in getActivityClasses, or -1 when not found or not yet computed.
	 */
	int selectedIndex = -1;

    protected abstract boolean hidesActionBar();

    protected abstract boolean showsContentAd();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (hidesActionBar()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayShowHomeEnabled(false);
			}
		} else if (selectedIndex == -1) {
			String[] ids = getActivityClasses();
			String currentClassName = getClass().getName();
			// Entries from getActivityClasses are relative to the package, so they are compared
			// as full class names; no match leaves -1.
			String prefix = getPackageName() + ".";
			selectedIndex = -1;
			for (int i = 0, n = ids.length; i < n; i++) {
				if (currentClassName.equals(prefix + ids[i])) {
					selectedIndex = i;
					break;
				}
			}
		}

		if (showsContentAd()) {
			// Looks up the ad container in the current content view, so the layout must already be
			// set for it to be found.
			LinearLayout content = findViewById(R.id.contentAdLayout);
			AdManager.setupAds(this, content, AdSettings.Position.CONTENT);
		}

		AdManager.onDashboardCreated();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		MenuItem addItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (addItem != null) {
			addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			if (addItem != null) {
				addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				addItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (backgroundImage != null) {
            // Drops drawable references so the image view stops holding its images once the
            // activity is destroyed.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true unless a default item is handled by neither LaunchHelper nor the base class,
		// in which case the base class result is returned.
		boolean result = true;
        switch (item.getItemId()) {
		case R.id.share:
			startActivity(ShareIntents.createShareIntent(this));
			break;
		default:
            if (!LaunchHelper.handleMenuItem(this, item)) {
                result = super.onOptionsItemSelected(item);
            }
            break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
