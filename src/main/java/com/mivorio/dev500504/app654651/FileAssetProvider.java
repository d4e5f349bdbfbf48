/*
 * Content provider that serves files from the app's assets by URI path, reporting each file as a
 * JPEG image. onCreate stores the AssetManager that the open and query methods share, and the path
 * without its leading slash is the asset name. Opening returns a descriptor into the asset, and
 * failures surface as FileNotFoundException with a localized message. Query returns a single
 * metadata row. Writes do nothing: insert returns null, and delete and update report zero rows.
 */
package com.mivorio.dev500504.app654651;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private AssetManager assets;

	/**
	 * Formats the unable_to_open_file string with the URI through the application singleton.
	 */
	private static String buildErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, new Object[] { uri });
	}
	
	@Override 
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
	
	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Drops the leading slash, so path /images/a.jpg names asset images/a.jpg.
		String assetName = uri.getPath().substring(1);
		if (assetName == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		
		try {
			// openFd returns a descriptor into the APK and throws IOException for a missing asset
			// or one stored compressed; both become FileNotFoundException.
			return assets.openFd(assetName);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		String assetName = uri.getPath().substring(1);
		if (assetName == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		
		try {
			return assets.openFd(assetName);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override 
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String assetName = uri.getPath().substring(1);
		// Stays 0 if the asset cannot be opened, which then selects the columns without SIZE.
		long assetSize = 0;
		try {
			AssetFileDescriptor assetFile = assetName != null ? assets.openFd(assetName) : null;
			if (assetFile != null) {
				assetSize = assetFile.getLength();
				assetFile.close();
			}
		} catch (IOException e) {
			// keep the size read so far
		}

		// SIZE is left out when no size is known, so the column list and the row values must
		// change together.
		String[] columns = assetSize == 0 ? new String[] { OpenableColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.MIME_TYPE, MediaStore.Images.Media.DATA } : 
					new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
				MediaStore.MediaColumns.MIME_TYPE, MediaStore.Images.Media.DATA };
		MatrixCursor result = new MatrixCursor(columns);
		if (assetSize == 0) {
			// The last path segment serves as both the display name and the data value.
			result.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		} else {
			result.addRow(new Object[] { uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment() });
		}
		return result;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
