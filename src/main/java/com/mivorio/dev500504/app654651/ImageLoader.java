/*
 * Keeps one loader for the application context and serves photos from a memory cache sized in
 * bytes. On a miss, loadDrawable hands the request to Glide with a LoadTask, which calls put and
 * then the ImageTarget. The cache is filled only by put, so a photo is cached only after its first
 * load finishes.
 */
package com.mivorio.dev500504.app654651;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;

/**
 * Loads photos from the assets through Glide, one instance per app, and keeps the loaded ones in
 * memory.
 */
public final class ImageLoader {

	private static ImageLoader instance;

	private final Context context;

	/**
	 * The limit is an eighth of the heap in bytes, and sizeOf counts bitmap bytes, so both use the
	 * same unit. With a 256 MB heap the cache holds 32 MB, about ten 1000x750 ARGB bitmaps of
	 * 3,000,000 bytes each, and it evicts the least recently used entry first.
	 */
	private final LruCache<String, BitmapDrawable> cache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String assetPath, BitmapDrawable drawable) {
					return drawable.getBitmap().getByteCount();
				}
			};

	private ImageLoader(Context context) {
		this.context = context;
	}

	public static synchronized ImageLoader getInstance(Context context) {
		// A loader built for another application context is replaced, and its cache goes with it.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the photo at once when it is already loaded; else returns null, loads it in the
	 * background and hands it to the target.
	 */
	public BitmapDrawable loadDrawable(String assetPath, ImageTarget target) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable == null) {
			Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
					.into(new LoadTask(this, assetPath, target));
		}
		return drawable;
	}

	BitmapDrawable put(String assetPath, Bitmap bitmap) {
		// Wraps the bitmap with the app's resources so it is scaled for the screen density, and
		// replaces any older entry for the same path.
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		cache.put(assetPath, drawable);
		return drawable;
	}
}
