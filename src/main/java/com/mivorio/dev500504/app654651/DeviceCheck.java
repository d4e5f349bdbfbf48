/*
 * Tells whether setting the wallpaper is barred on this device by asking WallpaperManager through
 * the application instance, so MivorioApplication must already have been created.
 */
package com.mivorio.dev500504.app654651;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCheck {

	private DeviceCheck() {
	}

	/** Whether the platform forbids this app to set the wallpaper (asked from API 24 on). */
	public static boolean isWallpaperRestricted() {
		// Returns false here without touching WallpaperManager, so older devices always count as
		// unrestricted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return false;
		}
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		// Either a device without wallpaper support or a policy forbidding changes is enough to
		// report a restriction.
		return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
	}
}
