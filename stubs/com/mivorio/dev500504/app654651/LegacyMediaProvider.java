/*
 * Stand-in for the device's media store under Robolectric, as a device runs it for an app that
 * targets SDK 28 (legacy storage): a row may name its file's path in _data. Robolectric's own media
 * provider serves only apps of SDK 29 and later, which may not. It keeps the rows that are inserted
 * and finds them by that path, the one query that the app makes.
 */
package com.mivorio.dev500504.app654651;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class LegacyMediaProvider extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, rows.size());
	}

	/** Rows whose _data is the one argument of the selection "_data=?". */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Returns only _ID and ignores the projection and uri, unlike the platform's media store,
		// which returns the columns asked for.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID });
		for (int id = 1; id <= rows.size(); id++) {
			if (selectionArgs[0].equals(rows.get(id - 1).getAsString(MediaStore.MediaColumns.DATA))) {
				cursor.addRow(new Object[] { id });
			}
		}
		return cursor;
	}

	/** The rows inserted so far, in order. */
	public List<ContentValues> getRows() {
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing, unlike the platform's media store.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
