/*
 * Serves the accounts table through a UriMatcher that sorts each URI into either the whole table
 * or one row by numeric id; any other URI throws IllegalArgumentException. For item URIs, an id
 * filter is placed ahead of the caller's own selection. Each call gets the database from
 * DBAdapter.DatabaseHelper: readable for queries, writable for changes. Query cursors watch the
 * URI they were asked for, and update and delete announce only when rows changed.
 */
package com.sollario.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.sollario.api.SipProfile;

/**
 * Content provider of the SIP accounts (SipProfile.ACCOUNT_URI and ACCOUNT_URI/#) on the
 * library's SQLite database; every change is announced on the URI it touched.
 */
public class DBProvider extends ContentProvider {

    /**
     * Shared with SipProfile.ACCOUNT_URI and DBAdapter.CALLLOG_URI, so changing it moves both.
     */
    public static final String AUTHORITY = "com.sollario.db";

    /**
     * Lists every accounts column, in the order of DBAdapter's CREATE TABLE.
     */
    public static final String[] ACCOUNT_FULL_PROJECTION = {
            SipProfile.FIELD_ID, SipProfile.FIELD_DISPLAY_NAME, SipProfile.FIELD_ACC_ID,
            SipProfile.FIELD_REG_URI, SipProfile.FIELD_REALM, SipProfile.FIELD_USERNAME,
            SipProfile.FIELD_DATA, SipProfile.FIELD_SCHEME, SipProfile.FIELD_DATATYPE,
            SipProfile.FIELD_CONTACT_PARAMS, SipProfile.FIELD_TRANSPORT, SipProfile.FIELD_PROXY
    };

    /**
     * getType returns this for the whole table and ACCOUNTS_ITEM_TYPE for one row.
     */
    private static final String ACCOUNTS_TYPE = "vnd.android.cursor.dir/vnd.sollario.account";
    private static final String ACCOUNTS_ITEM_TYPE = "vnd.android.cursor.item/vnd.sollario.account";

    private static final int ACCOUNTS = 1;
    private static final int ACCOUNTS_ID = 2;

    /**
     * With NO_MATCH, match returns -1 for unregistered URIs, and the default branches reject
     * those.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, SipProfile.ACCOUNTS_TABLE_NAME, ACCOUNTS);
        // The # accepts only a numeric segment, so accounts/abc does not match and is rejected.
        URI_MATCHER.addURI(AUTHORITY, SipProfile.ACCOUNTS_TABLE_NAME + "/#", ACCOUNTS_ID);
    }

    private DBAdapter.DatabaseHelper openHelper;

    @Override
    public boolean onCreate() {
        // Building the helper does not open the file. Each method opens it when needed, and
        // SQLiteOpenHelper keeps that connection for later calls.
        openHelper = new DBAdapter.DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case ACCOUNTS:
                return ACCOUNTS_TYPE;
            case ACCOUNTS_ID:
                return ACCOUNTS_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** Adds the id of an item URI to the caller's selection, as a parameter. */
    private static String itemSelection(String selection) {
        String byId = SipProfile.FIELD_ID + " = ?";
        // The caller's selection is wrapped in parentheses so an OR inside it cannot get round the
        // id: "a=? OR b=?" gives "id = ? AND (a=? OR b=?)".
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private static String[] itemArgs(Uri uri, String[] selectionArgs) {
        // parseId reads the last path segment as a long.
        String id = String.valueOf(ContentUris.parseId(uri));
        if (selectionArgs == null || selectionArgs.length == 0) {
            return new String[]{id};
        }
        String[] args = new String[selectionArgs.length + 1];
        // The id goes first because its placeholder comes first in itemSelection: accounts/5 with
        // {"x"} gives {"5", "x"}.
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor c;
        switch (URI_MATCHER.match(uri)) {
            case ACCOUNTS:
                c = db.query(SipProfile.ACCOUNTS_TABLE_NAME, projection, selection, selectionArgs, null, null,
                        TextUtils.isEmpty(sortOrder) ? SipProfile.FIELD_ID + " ASC" : sortOrder);
                break;
            case ACCOUNTS_ID:
                c = db.query(SipProfile.ACCOUNTS_TABLE_NAME, projection, itemSelection(selection),
                        itemArgs(uri, selectionArgs), null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // setNotificationUri also listens for descendant URIs, so a table cursor hears the item
        // URIs announced by insert, update and delete.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts go only to the table URI; the row id comes from AUTOINCREMENT, not from the URI.
        if (URI_MATCHER.match(uri) != ACCOUNTS) {
            throw new IllegalArgumentException("Cannot insert into URI " + uri);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        long rowId = db.insert(SipProfile.ACCOUNTS_TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure, and that is thrown as SQLException instead
        // of returned.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // Built from ACCOUNT_URI and the new row id; for example, rowId 7 gives .../accounts/7,
        // which is announced and returned.
        Uri itemUri = ContentUris.withAppendedId(SipProfile.ACCOUNT_URI, rowId);
        getContext().getContentResolver().notifyChange(itemUri, null);
        return itemUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case ACCOUNTS:
                count = db.update(SipProfile.ACCOUNTS_TABLE_NAME, values, selection, selectionArgs);
                break;
            case ACCOUNTS_ID:
                count = db.update(SipProfile.ACCOUNTS_TABLE_NAME, values, itemSelection(selection),
                        itemArgs(uri, selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Nothing is announced when no row matched, so observers do not requery after a change
        // that did nothing.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case ACCOUNTS:
                // A null selection deletes every account row.
                count = db.delete(SipProfile.ACCOUNTS_TABLE_NAME, selection, selectionArgs);
                break;
            case ACCOUNTS_ID:
                count = db.delete(SipProfile.ACCOUNTS_TABLE_NAME, itemSelection(selection),
                        itemArgs(uri, selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
