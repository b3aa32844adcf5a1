package com.cydeto.freshfruit.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Gives the camera and the cropper a content:// address for a file on the shared storage
 * (DirManager.getSdPath), since from Android 7 on a file:// address may not leave the app. Other
 * apps reach only the addresses handed to them with a grant, and none outside that storage.
 */
public class StorageFileProvider extends ContentProvider {
	private static final String AUTHORITY = "com.cydeto.freshfruit.files";

	/** The content:// address of file, or null when it lies outside the shared storage. */
	public static Uri getUri(File file) {
		String root = DirManager.getSdPath().getAbsolutePath() + "/";
		String path = file.getAbsolutePath();
		if (!path.startsWith(root)) {
			return null;
		}
		return new Uri.Builder().scheme("content").authority(AUTHORITY).path(path.substring(root.length())).build();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			File root = DirManager.getSdPath().getCanonicalFile();
			File file = new File(root, uri.getPath()).getCanonicalFile();
			if (!file.getPath().startsWith(root.getPath() + File.separator)) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		} catch (IOException e) {
			throw new FileNotFoundException(uri.toString());
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
