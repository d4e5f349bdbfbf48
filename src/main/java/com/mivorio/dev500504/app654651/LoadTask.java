/*
 * Carries the loader, the path and the target of one request from ImageLoader.loadDrawable to
 * Glide's callback.
 */
package com.mivorio.dev500504.app654651;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The background load of one photo that ImageLoader starts: Glide decodes it off the main thread
 * and hands the bitmap here, on the main thread.
 */
public final class LoadTask extends SimpleTarget<Bitmap> {

	private final ImageLoader loader;

	private final String assetPath;

	private final ImageTarget target;

	LoadTask(ImageLoader loader, String assetPath, ImageTarget target) {
		this.loader = loader;
		this.assetPath = assetPath;
		this.target = target;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
		// put runs first, so the photo is in the cache before the target sees it. A later
		// loadDrawable for the same path then returns the photo at once, even if the target
		// dropped it because its view had moved on.
		target.onDrawableLoaded(loader.put(assetPath, bitmap));
	}
}
