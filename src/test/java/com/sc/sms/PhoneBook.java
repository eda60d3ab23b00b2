/*
 * Answers contact queries from the static entries table. Paths starting with /data/phones return
 * contact_id and data1 rows for the contact named in the selection. Every other path returns each
 * contact once, with _id, display_name and photo_id. Rows that share a name share the id of their
 * first row, and each phones cursor is kept in phoneCursors so a test can check it was closed.
 */
package com.sc.sms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The phone's part: a small phone book at ContactsContract's authority, rows given by the test. */
public class PhoneBook extends ContentProvider {
	/**
	 * Static, so the provider instance that Robolectric builds reads the rows that install set.
	 */
	static String[][] entries = {};
	static List<Cursor> phoneCursors = new ArrayList<Cursor>();

	/** Each entry is { name, number }; the same name twice is one contact with two numbers. */
	public static void install(String[]... rows) {
		entries = rows;
		// Registering under ContactsContract.AUTHORITY sends the app's contact queries to this
		// provider.
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		boolean phones = uri.getPath().startsWith("/data/phones");
		MatrixCursor cursor = new MatrixCursor(phones ? new String[] { "contact_id", "data1" }
				: new String[] { "_id", "display_name", "photo_id" });
		for (int i = 0; i < entries.length; i++) {
			// With entries Ann, Bob, Bob the ids are 0, 1, 1. "contact_id = 1" then returns rows 1
			// and 2, and a contacts query returns rows 0 and 1.
			int id = contactId(i);
			// The selection must be exactly "contact_id = N" for row N to match; any other text
			// matches no row.
			if (phones && selection.equals("contact_id = " + id))
				cursor.addRow(new Object[] { id, entries[i][1] });
			else if (!phones && id == i)
				cursor.addRow(new Object[] { id, entries[i][0], 0 });
		}
		if (phones)
			phoneCursors.add(cursor);
		return cursor;
	}

	/**
	 * Returns the index of the first row with the same name, or the row's own index when no
	 * earlier row shares its name.
	 */
	private static int contactId(int row) {
		for (int i = 0; i < row; i++) {
			if (entries[i][0].equals(entries[row][0]))
				return i;
		}
		return row;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
