/*
 * Stand-in for the device's wallpaper service under Robolectric, the app's host here. Robolectric
 * 4.18.1's own WallpaperManager shadow names a class of SDK 36 and cannot load on SDK 35, so
 * robolectric.properties puts this one in its place: it keeps the image that the app sets and, as
 * the platform does, broadcasts ACTION_WALLPAPER_CHANGED.
 */
package com.mivorio.dev500504.app654651;

import android.app.WallpaperManager;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

	private static byte[] wallpaper;

	private static boolean setWallpaperAllowed = true;

	@Implementation
	protected void setStream(InputStream data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		data.transferTo(bytes);
		wallpaper = bytes.toByteArray();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
	}

	@Implementation
	protected boolean isWallpaperSupported() {
		// Always true here, whereas the platform's answer depends on the device.
		return true;
	}

	@Implementation
	protected boolean isSetWallpaperAllowed() {
		return setWallpaperAllowed;
	}

	/** The image last set, or null. */
	public static byte[] getWallpaper() {
		return wallpaper;
	}

	/** As a device policy that forbids this app to set the wallpaper does; it stays until set back. */
	public static void setSetWallpaperAllowed(boolean allowed) {
		setWallpaperAllowed = allowed;
	}
}
