/*
 * Checks, through the app's ContentResolver, that a URI under Screens.SHARED_PHOTOS is served from
 * the assets. It covers the type, a one-row query with name, size, MIME type and data columns, and
 * the bytes read through both open calls. A missing asset still answers the query by name but has
 * no size, and both open calls fail with FileNotFoundException.
 */
package com.mivorio.dev500504.app654651;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Reads the whole file, and try-with-resources closes the stream even when reading fails.
	 */
	private static byte[] read(AssetFileDescriptor file) throws Exception {
		try (InputStream in = file.createInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void servesTheSharedPhotoToOtherApps() throws Exception {
		Uri photo = Uri.parse(Screens.SHARED_PHOTOS + "green_field.jpg");
		// The expected bytes come straight from the assets, so the size and content checks compare
		// against the file itself.
		byte[] expected = Screens.asset("green_field.jpg");
		assertEquals("image/jpeg", resolver.getType(photo));
		try (Cursor row = resolver.query(photo, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals("green_field.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(expected.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
			// The DATA column holds just the file name, not a filesystem path.
			assertEquals("green_field.jpg", row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
		}
		assertArrayEquals(expected, read(resolver.openAssetFileDescriptor(photo, "r")));
		assertArrayEquals(expected, read(resolver.openTypedAssetFileDescriptor(photo, "image/*", null)));
	}

	@Test
	public void missingAssetHasNoSizeAndCannotBeOpened() {
		Uri missing = Uri.parse(Screens.SHARED_PHOTOS + "missing.jpg");
		try (Cursor row = resolver.query(missing, null, null, null, null)) {
			// For a missing asset the SIZE column is absent, not present with a null value.
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
			assertTrue(row.moveToFirst());
			assertEquals("missing.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		}
		// Runs the same failure check over the plain open, then the typed one.
		for (int typed = 0; typed < 2; typed++) {
			try {
				if (typed == 0) {
					resolver.openAssetFileDescriptor(missing, "r");
				} else {
					resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
				}
				// Reached only if the open did not throw.
				fail("opened a missing asset");
			} catch (FileNotFoundException e) {
				// The message names the full URI, so both calls are shown to fail the same way.
				assertEquals("Unable to open file: " + missing, e.getMessage());
			}
		}
	}
}
