package com.obdera.school.phone.sence.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 场景数据（content://com.obdera.school.SenceProvider/表名）：syllabus、remind、subject、urge、notice，
 * 读写 SenceDbHelper 的同名表
 */
public class SenceProvider extends ContentProvider {
    private SenceDbHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SenceDbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        String t = uri.getLastPathSegment();
        if ("syllabus".equals(t) || "remind".equals(t) || "subject".equals(t) || "urge".equals(t) || "notice".equals(t)) {
            return t;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
