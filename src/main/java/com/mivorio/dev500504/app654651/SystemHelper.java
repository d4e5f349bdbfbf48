/*
 * Asks the package manager, through MivorioApplication's instance, whether any activity takes an
 * image for ACTION_ATTACH_DATA and whether one answers ACTION_SET_WALLPAPER, and starts the
 * latter.
 */
package com.mivorio.dev500504.app654651;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the device offers for "Set as", and for setting a wallpaper when the chooser finds no taker.
 */
public final class SystemHelper {

	private SystemHelper() {
	}

	private static PackageManager packageManager() {
		return MivorioApplication.getInstance().getPackageManager();
	}

	/** Whether an app takes an image through ACTION_ATTACH_DATA ("Set as"). */
	public static boolean supportsAttachData() {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
		// Flag 0 lists every matching activity; an empty list means no app offers Set as for
		// images.
		return !packageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** Whether the device has a wallpaper picker to fall back on. */
	public static boolean hasWallpaperFallback() {
		// Unlike the query above, this resolves to a single activity, and null means there is
		// none.
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
	}

	public static void openWallpaperFallback(Activity activity) {
		// Started from the given activity, so no new-task flag is needed.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
