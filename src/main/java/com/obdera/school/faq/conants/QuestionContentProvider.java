/*
 * Registers an Android content provider whose query, insert, update and delete hooks do no work,
 * and exposes static content URIs. insertUri uses the authority "question", while buildUri always
 * uses "faq", so URIs from the two differ in authority.
 */
package com.obdera.school.faq.conants;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class QuestionContentProvider extends ContentProvider {
	public static Uri insertUri = Uri.parse("content://question/insert");

	@Override
	public int delete(Uri uri, String arg1, String[] arg2) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues arg1) {
		return null;
	}

	/**
	 * 创建Uri
	 * 
	 * @param path
	 * @return
	 */
	public static Uri buildUri(String path) { 
		return new Uri.Builder().authority("faq").path(path).scheme("content")
				.build();
	}

	@Override
	public boolean onCreate() {
		// Returning true tells the platform the provider loaded successfully.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] arg1, String arg2, String[] arg3,
			String arg4) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues arg1, String arg2, String[] arg3) {
		return 0;
	}

}
