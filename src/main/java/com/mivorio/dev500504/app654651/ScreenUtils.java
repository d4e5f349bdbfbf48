/*
 * Reports whether the screen is in the large or extra-large size class, and converts the 360dp
 * reference width to pixels for the current density.
 */
package com.mivorio.dev500504.app654651;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

public final class ScreenUtils {

	/** A phone's width: on large screens, grid columns keep the width they have on it. */
	private static final float REFERENCE_WIDTH_DP = 360;

	private ScreenUtils() {
	}

	public static boolean isLargeScreen(Context context) {
		// The mask keeps only the size bits of screenLayout. Size classes rise from small to
		// extra-large, so >= LARGE also accepts extra-large.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The reference width in pixels. */
	public static int getReferenceWidth(Context context) {
		// 360dp is 360 px at mdpi and 720 px at xhdpi; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, REFERENCE_WIDTH_DP,
				context.getResources().getDisplayMetrics());
	}
}
