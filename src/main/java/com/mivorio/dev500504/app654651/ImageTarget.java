/*
 * Holds an ImageView and the asset path it was asked for, and LoadTask calls it back with the
 * loaded drawable. It sets the drawable only if the view's tag still equals that path; a view
 * whose tag is null or names another path is left alone.
 */
package com.mivorio.dev500504.app654651;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a loaded photo for a view. Rows are recycled, so the photo goes on the view only while
 * the view's tag still names that asset.
 */
public final class ImageTarget {

	private final ImageView imageView;

	private final String assetPath;

	public ImageTarget(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	void onDrawableLoaded(BitmapDrawable drawable) {
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
