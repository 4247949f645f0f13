package com.privotra.applovin.Core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Base of the providers that Android creates at app start only so that a plug-in can set itself
 * up; subclasses override onCreate alone, and the provider serves no data.
 */
public abstract class LibraryInitializationContentProvider extends ContentProvider {

    /**
     * Every data call does nothing: query, getType and insert give null, and delete and update
     * report zero rows changed.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
