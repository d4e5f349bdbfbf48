/*
 * Checks ImageLoader on a real ImageView under Robolectric. Each load tags the view with the asset
 * path and asks for a drawable; the first request returns null while decoding, and Screens.idle
 * lets the result reach the view.
 */
package com.mivorio.dev500504.app654651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private final ImageLoader loader = ImageLoader.getInstance(app);

	private final ImageView view = new ImageView(app);

	private BitmapDrawable load(String file) {
		// The tag names the path the view wants now; recycledViewKeepsItsNewPhoto retags it
		// mid-load and expects the late result to be dropped.
		view.setTag(Screens.PHOTOS + file);
		return loader.loadDrawable(Screens.PHOTOS + file, new ImageTarget(view, Screens.PHOTOS + file));
	}

	@Test
	public void loadsInTheBackgroundThenAtOnce() {
		assertNull(load("red_barn.jpg"));
		Screens.idle();
		BitmapDrawable loaded = (BitmapDrawable) view.getDrawable();
		assertEquals(480, loaded.getBitmap().getWidth());
		// A repeat request for the same file must return the very drawable already shown, with no
		// null first.
		assertSame(loaded, load("red_barn.jpg"));
	}

	@Test
	public void recycledViewKeepsItsNewPhoto() {
		assertNull(load("blue_sky.jpg"));
		view.setTag(Screens.PHOTOS + "green_field.jpg");
		Screens.idle();
		assertNull(view.getDrawable());
	}

	@Test
	public void glideDecodesWithTheAppsModuleAsArgb8888() {
		Glide.get(app);
		load("thumb_wheat_harvest.jpg");
		Screens.idle();
		assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) view.getDrawable()).getBitmap().getConfig());
	}
}
