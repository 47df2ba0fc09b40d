/*
 * Exposes SpHelper key-value storage through ContentProvider calls, steered by the URI path: the
 * first segment names an operation or value type and the second names the key. Reads go through
 * getType, which returns the value as a string. insert and update store the "value" entry of the
 * ContentValues, delete removes a key, and query returns no cursor.
 */
package com.melritia.admin.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import unnamed.SpHelper;

/**
 * 自定义一个ContentProvider模拟SP操作
 */
public class MyContentProvider extends ContentProvider {

    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String path = uri.getPath();
        // A path such as "/string/token" splits into "", "string", "token", so index 1 is the type
        // and index 2 the key; a path with fewer segments throws ArrayIndexOutOfBoundsException.
        String[] pathSegments = path.split("/");
        String type = pathSegments[1];
        String key = pathSegments[2];
        if (SpHelper.hasKey(key)) {
            SpHelper.remove(key);
        }
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        String[] pathSegments = path.split("/");
        String type = pathSegments[1];
        // "clean" is tested before segment 2 is read, so "/clean" works without a key; it clears
        // everything and returns an empty string.
        if (type.equals("clean")) {
            SpHelper.clear();
            return "";
        }
        String key = pathSegments[2];
        if (type.equals("contain")) {
            return SpHelper.hasKey(key) + "";
        }
        // Concatenating with "" turns a null result into the text "null".
        return SpHelper.getStringByType(key, type) + "";
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = uri.getPath();
        String[] pathSegments = path.split("/");
        String type = pathSegments[1];
        String key = pathSegments[2];
        Object value = values.get("value");
        // A missing or null "value" entry stores nothing and leaves any existing value in place.
        if (value != null) {
            SpHelper.putValue(key, value);
        }
        return null;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        String[] pathSegments = path.split("/");
        String type = pathSegments[1];
        String key = pathSegments[2];
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // update is the same write as insert, and neither reports a URI or a row count.
        insert(uri, values);
        return 0;
    }
}
