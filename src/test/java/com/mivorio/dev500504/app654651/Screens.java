/*
 * Gathers the steps the tests take as a user would, each ending in idle() so queued main-looper
 * work and Glide's background decodes land before assertions. It also fixes the asset folder and
 * the shared URI prefix the app is expected to use. It builds the paths where wallpaper copies are
 * expected, so all three test classes share one source for these expectations.
 */
package com.mivorio.dev500504.app654651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do as a user would, and what they read back. */
final class Screens {

	static final String PHOTOS = "Gallery99535/gallery_654651_500504_99535/";

	/** The photos as FileAssetProvider serves them to other apps. */
	static final String SHARED_PHOTOS = "content://com.mivorio.dev500504.app654651.provider.FileAssetProvider/" + PHOTOS;

	private Screens() {
	}

	/** Lets Glide's results, which arrive on the main looper, reach the screen. */
	static void idle() {
		// Idling alone does not wait for Glide's worker threads. Forty rounds with 10 ms sleeps
		// give them about 400 ms to post results, which the next idle then runs.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The media store, and the storage permission granted, as the wallpaper copy needs them. */
	static LegacyMediaProvider grantStorage() {
		LegacyMediaProvider media = Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return media;
	}

	/** The options menu, with its overflow opened, as a tap on the action bar's overflow button does. */
	static Menu options(Activity activity) {
		Toolbar actionBar = (Toolbar) activity.findViewById(R.id.action_bar);
		actionBar.showOverflowMenu();
		return actionBar.getMenu();
	}

	/** Long-presses the view and picks the context menu item with that title. */
	static void longPressAndChoose(View view, String title) {
		view.performLongClick();
		// If the long press opened no new dialog, an earlier dialog still recorded would be picked
		// up here.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no context menu", menu);
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Titles are compared as exact strings, so callers must pass the menu's displayed
			// text.
			if (title.equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	/** Checks the permission rationale dialog's message and presses one of its buttons. */
	static void answerRationale(String message, int button) {
		// The rationale is an appcompat dialog, not a framework AlertDialog, hence ShadowDialog
		// rather than ShadowAlertDialog.
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	static File wallpaperCopy(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Farming Wallpaper/" + name);
	}

	static byte[] asset(String file) throws IOException {
		// Reads the same asset the app copies, so copies and wallpaper can be compared byte for
		// byte.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + file)) {
			return in.readAllBytes();
		}
	}
}
