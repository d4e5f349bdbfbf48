/*
 * Drives the launcher activity Gallery99535 and checks its thumbnail grid and each thumbnail's
 * long-press menu. Every test goes through start(), which idles so the thumbnails are decoded.
 * Wallpaper tests call Screens.grantStorage before starting, which installs LegacyMediaProvider
 * and grants storage. Other tests install only the provider, so the activity must ask for
 * WRITE_EXTERNAL_STORAGE with request code 2 and act on the answer.
 */
package com.mivorio.dev500504.app654651;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Gallery99535 start() {
		// Going through the package's launch intent means a manifest that launches some other
		// activity fails here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Gallery99535.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through creation to a resumed, visible state, so the grid
		// lays out its children before idling.
		Gallery99535 index = Robolectric.buildActivity(Gallery99535.class, launch).setup().get();
		Screens.idle();
		return index;
	}

	private RecyclerView grid(Gallery99535 index) {
		return (RecyclerView) index.findViewById(R.id.recycler);
	}

	@Test
	public void startShowsOneThumbnailPerIndexFileAndNoAd() {
		Gallery99535 index = start();
		RecyclerView grid = grid(index);
		assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
		// The index is expected to hold four files, all bound and laid out within the window at
		// once.
		assertEquals(4, grid.getChildCount());
		// A positive left decoration on the second child shows that an item decoration spaces the
		// grid.
		assertTrue(grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(1)) > 0);
		for (int i = 0; i < 4; i++) {
			ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
			// Every cell must hold a decoded bitmap 120 pixels wide, so every thumbnail finished
			// loading.
			assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
		}
		assertEquals(0, ((ViewGroup) index.findViewById(R.id.contentAdLayout)).getChildCount());
	}

	@Test
	public void tapOpensTheViewerAtThatPhoto() {
		Gallery99535 index = start();
		grid(index).getChildAt(2).performClick();
		Intent viewer = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery99535_Content.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getIntExtra("index_position", -1));
	}

	@Test
	public void longPressSetsThatPhotoAsWallpaper() throws Exception {
		// Storage is granted and the media provider installed before start, so the copy proceeds
		// without a permission request.
		LegacyMediaProvider media = Screens.grantStorage();
		Gallery99535 index = start();
		Screens.longPressAndChoose(grid(index).getChildAt(1), "Set as wallpaper");
		File copy = Screens.wallpaperCopy("wallpaper.jpg");
		assertArrayEquals(Screens.asset("green_field.jpg"), Files.readAllBytes(copy.toPath()));
		// The copy must be registered as the first row LegacyMediaProvider receives, which it
		// numbers 1, hence the set-as data ending in /1.
		assertEquals(copy.getAbsolutePath(), media.getRows().get(0).getAsString(MediaStore.MediaColumns.DATA));
		Intent chooser = shadowOf(index).getNextStartedActivity();
		// The started intent is a chooser, with the ATTACH_DATA request wrapped inside it as
		// EXTRA_INTENT.
		Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(Uri.parse("content://media/external/images/media/1"), setAs.getData());
	}

	@Test
	public void longPressSharesThatPhoto() {
		Gallery99535 index = start();
		Screens.longPressAndChoose(grid(index).getChildAt(3), "Share");
		Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Photos are shared as FileAssetProvider content URIs, not file paths; child 3 is expected
		// to be blue_sky.jpg.
		assertEquals(Uri.parse(Screens.SHARED_PHOTOS + "blue_sky.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void wallpaperCopiesTakeUniqueNames() throws Exception {
		Screens.grantStorage();
		Gallery99535 index = start();
		Screens.longPressAndChoose(grid(index).getChildAt(0), "Set as wallpaper");
		Screens.longPressAndChoose(grid(index).getChildAt(3), "Set as wallpaper");
		// The second copy must not overwrite the first: wallpaper.jpg keeps red_barn from child 0,
		// and wallpaper1.jpg gets blue_sky from child 3.
		assertArrayEquals(Screens.asset("red_barn.jpg"), Files.readAllBytes(Screens.wallpaperCopy("wallpaper.jpg").toPath()));
		assertArrayEquals(Screens.asset("blue_sky.jpg"), Files.readAllBytes(Screens.wallpaperCopy("wallpaper1.jpg").toPath()));
	}

	@Test
	public void permissionAnswerDecidesTheCopy() {
		// Only the provider is set up, not the permission, so the copy has to wait for the
		// permission answer.
		Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
		Gallery99535 index = start();
		Screens.longPressAndChoose(grid(index).getChildAt(0), "Set as wallpaper");
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// An empty grant array and then a denial must both leave no copy; only the granted answer
		// writes it.
		index.onRequestPermissionsResult(2, permissions, new int[0]);
		index.onRequestPermissionsResult(2, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(Screens.wallpaperCopy("wallpaper.jpg").exists());
		index.onRequestPermissionsResult(2, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(Screens.wallpaperCopy("wallpaper.jpg").exists());
	}

	@Test
	public void rationaleDialogAsksAgainOnlyOnOk() {
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Gallery99535 index = start();
		Screens.longPressAndChoose(grid(index).getChildAt(0), "Set as wallpaper");
		Screens.answerRationale(app.getString(R.string.file_save_permission_request), DialogInterface.BUTTON_NEGATIVE);
		// Cancelling the rationale must not fall through to a request. The second attempt shows
		// the dialog again, and OK requests with code 2.
		assertNull(shadowOf(index).getLastRequestedPermission());
		Screens.longPressAndChoose(grid(index).getChildAt(0), "Set as wallpaper");
		Screens.answerRationale(app.getString(R.string.file_save_permission_request), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withoutSetAsAppTheWallpaperIsSetDirectlyAndToasted() throws Exception {
		Screens.grantStorage();
		// checkActivities(true) makes starting an intent that nothing resolves fail, so with no
		// set-as app the activity must set the wallpaper itself.
		shadowOf(app).checkActivities(true);
		Gallery99535 index = start();
		Screens.longPressAndChoose(grid(index).getChildAt(2), "Set as wallpaper");
		assertArrayEquals(Screens.asset("wheat_harvest.jpg"), WallpaperManagerShadow.getWallpaper());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restrictedDeviceOffersOnlyShare() {
		// The flag is restored in finally because WallpaperManagerShadow keeps it in a static
		// field, which would otherwise carry into later tests.
		WallpaperManagerShadow.setSetWallpaperAllowed(false);
		Gallery99535 index;
		try {
			index = start();
		} finally {
			WallpaperManagerShadow.setSetWallpaperAllowed(true);
		}
		grid(index).getChildAt(0).performLongClick();
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		// With wallpaper setting forbidden, the long-press menu must offer a single Share item.
		assertEquals(1, items.getCount());
		assertEquals("Share", ((MenuItem) items.getItem(0)).getTitle().toString());
	}
}
