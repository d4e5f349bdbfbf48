/*
 * Checks the viewer Gallery99535_Content, always opened through open(). That helper taps a
 * thumbnail in a freshly set-up index and builds the viewer from the intent the tap started, so
 * the extras are the index's own. Pages are found as fragments by their assetPath argument rather
 * than by their place in the fragment manager's list. Options and long presses go through Screens
 * helpers that idle afterwards, so Glide results and dialogs are on screen before the asserts.
 */
package com.mivorio.dev500504.app654651;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the viewer as a tap on the index's thumbnail at that position does. */
	private ActivityController<Gallery99535_Content> open(int position) {
		Gallery99535 index = Robolectric.buildActivity(Gallery99535.class).setup().get();
		Screens.idle();
		ViewGroup grid = (ViewGroup) index.findViewById(R.id.recycler);
		// The intent is captured, not started, so Robolectric can build the viewer from exactly
		// what the tap produced.
		grid.getChildAt(position).performClick();
		Intent tap = shadowOf(index).getNextStartedActivity();
		ActivityController<Gallery99535_Content> viewer = Robolectric.buildActivity(Gallery99535_Content.class, tap).setup();
		Screens.idle();
		return viewer;
	}

	private static View page(Gallery99535_Content viewer, int position) {
		for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
			// Positions map to files through the Gallery99535_photo_files array, prefixed with
			// PHOTOS the same way the fragments' assetPath is.
			if (fragment.getArguments().getString("assetPath").equals(Screens.PHOTOS
					+ viewer.getResources().getStringArray(R.array.Gallery99535_photo_files)[position])) {
				return fragment.getView();
			}
		}
		// No fragment for that position is alive in the viewer.
		throw new AssertionError("no page " + position);
	}

	private static void chooseOption(Gallery99535_Content viewer, int id) {
		// performIdentifierAction returns false when no shown item has that id, so the assertion
		// also catches a missing menu entry.
		assertTrue(Screens.options(viewer).performIdentifierAction(id, 0));
		Screens.idle();
	}

	@Test
	public void opensAtTheTappedPhotoWithTitleAndCaption() {
		Gallery99535_Content viewer = open(2).get();
		assertEquals(2, viewer.pager.getCurrentItem());
		View page = page(viewer, 2);
		assertEquals("Wheat Harvest", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("Golden wheat ready for the combine", ((TextView) page.findViewById(R.id.caption)).getText().toString());
		AspectRatioImageView photo = (AspectRatioImageView) page.findViewById(R.id.photo);
		// 800 is the decoded height of wheat_harvest; at the 3:5 ratio checked next, its width is
		// 800 * 3 / 5 = 480.
		assertEquals(800, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
		// Fitted inside the page with the photo's 3:5 ratio.
		assertEquals(photo.getWidth() * 5 / 3, photo.getHeight(), 2);
		assertEquals(0, ((ViewGroup) viewer.findViewById(R.id.contentAdLayout)).getChildCount());
	}

	@Test
	public void captionsToggleOnLivePagesAndSurvivesRecreation() {
		ActivityController<Gallery99535_Content> controller = open(1);
		// Toggling while on page 1 must also hide title and caption on pages 0 and 2, which are
		// already built.
		chooseOption(controller.get(), R.id.captions);
		for (int position = 0; position <= 2; position++) {
			assertEquals(View.GONE, page(controller.get(), position).findViewById(R.id.title).getVisibility());
			assertEquals(View.GONE, page(controller.get(), position).findViewById(R.id.caption).getVisibility());
		}
		// recreate() destroys and rebuilds the activity, so the hidden state must outlive the
		// views it was first applied to.
		controller.recreate();
		Screens.idle();
		assertEquals(View.GONE, page(controller.get(), 1).findViewById(R.id.caption).getVisibility());
		chooseOption(controller.get(), R.id.captions);
		assertEquals(View.VISIBLE, page(controller.get(), 1).findViewById(R.id.caption).getVisibility());
	}

	@Test
	public void setAsWallpaperCopiesTheShownPhotoAndOffersSetAs() throws Exception {
		LegacyMediaProvider media = Screens.grantStorage();
		Gallery99535_Content viewer = open(3).get();
		chooseOption(viewer, R.id.set_as_wallpaper);
		assertArrayEquals(Screens.asset("blue_sky.jpg"), Files.readAllBytes(Screens.wallpaperCopy("wallpaper.jpg").toPath()));
		// Exactly one media row means the copy is registered once, which gives id 1 in the set-as
		// URI.
		assertEquals(1, media.getRows().size());
		Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(Uri.parse("content://media/external/images/media/1"), setAs.getData());
	}

	@Test
	public void shareOptionAndLongPressShareTheShownPhoto() {
		Gallery99535_Content viewer = open(0).get();
		chooseOption(viewer, R.id.share);
		Screens.longPressAndChoose(page(viewer, 0).findViewById(R.id.photo), "Share");
		Uri photo = Uri.parse(Screens.SHARED_PHOTOS + "red_barn.jpg");
		// Both shares, from the options menu and from a long press, must each start a chooser
		// wrapping SEND for red_barn.
		for (int i = 0; i < 2; i++) {
			Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void longPressAsksForStorageWithRationaleThenSetsThroughTheFallback() {
		Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		// A fake picker resolves ACTION_SET_WALLPAPER, so the fallback can start it even though
		// checkActivities makes unresolved intents fail.
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "com.example.picker";
		picker.activityInfo.name = "com.example.picker.Picker";
		picker.activityInfo.applicationInfo = new ApplicationInfo();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		Gallery99535_Content viewer = open(1).get();
		Screens.longPressAndChoose(page(viewer, 1).findViewById(R.id.photo), "Set as wallpaper");
		Screens.answerRationale(app.getString(R.string.file_save_permission_request), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		// The permission is granted before the result is delivered, so any check the activity
		// makes while handling the answer sees it.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app).checkActivities(true);
		// 0 is PERMISSION_GRANTED.
		viewer.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { 0 });
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
	}

	@Test
	public void withoutAnyPickerTheWallpaperIsSetDirectlyAndToasted() throws Exception {
		Screens.grantStorage();
		shadowOf(app).checkActivities(true);
		Gallery99535_Content viewer = open(0).get();
		chooseOption(viewer, R.id.set_as_wallpaper);
		// Choosing twice makes two copies, wallpaper.jpg then wallpaper1.jpg. Since no activity
		// resolves, red_barn is set directly.
		chooseOption(viewer, R.id.set_as_wallpaper);
		assertArrayEquals(Screens.asset("red_barn.jpg"), WallpaperManagerShadow.getWallpaper());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.wallpaperCopy("wallpaper1.jpg").exists());
	}
}
