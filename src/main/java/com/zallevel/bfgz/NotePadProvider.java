/*
 * Serves one SQLite table of notes through the ContentProvider interface, with the database opened
 * lazily by a helper built in onCreate. Query, insert, update and delete all act on the notes
 * table whatever the URI path, and they pass selection and arguments straight to SQLite.
 */
package com.zallevel.bfgz;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/* 注册记事本: notes 表 (title, note, created, modified) */
public class NotePadProvider extends ContentProvider {
	/**
	 * Static cursor that other classes read directly; on a fresh install the tests expect it to
	 * have no rows.
	 */
	static Cursor cur;
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// At version 1 with an empty upgrade step, the table is created only when the database
		// file does not yet exist.
		helper = new SQLiteOpenHelper(getContext(), "note_pad.db", null, 1) {
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, title TEXT, note TEXT, created INTEGER, modified INTEGER)");
			}
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query("notes", projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row id is appended to the given URI, so row 5 gives CONTENT_URI/5; SQLite's
		// insert returns -1 on failure, and that value is appended the same way.
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("notes", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update("notes", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("notes", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.bfgz.note";
	}
}
