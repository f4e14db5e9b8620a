/*
 * Maps one row of the accounts table to public fields and back. The private Cursor constructor
 * copies the row the cursor sits on. getProfileFromDbId queries ACCOUNT_URI with the id appended
 * and passes the first row to that constructor. getDbContentValues turns the fields into
 * ContentValues for an insert or update. The proxies array is stored in the proxy column as one
 * string joined by "|".
 */
package com.sollario.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sollario.db.DBProvider;

/**
 * One SIP account as stored in the accounts table behind ACCOUNT_URI. A profile that is not stored
 * has id -1.
 */
public class SipProfile {

    public static final String ACCOUNTS_TABLE_NAME = "accounts";
    public static final Uri ACCOUNT_URI = Uri.parse("content://" + DBProvider.AUTHORITY + "/" + ACCOUNTS_TABLE_NAME);

    /**
     * Marks a profile that is not stored yet. getDbContentValues then leaves id out so the table's
     * AUTOINCREMENT picks one, and getProfileFromDbId skips the query.
     */
    public static final int INVALID_ID = -1;

    public static final String FIELD_ID = "id";
    public static final String FIELD_DISPLAY_NAME = "display_name";
    public static final String FIELD_ACC_ID = "acc_id";
    public static final String FIELD_REG_URI = "reg_uri";
    public static final String FIELD_REALM = "realm";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_DATA = "data";
    public static final String FIELD_SCHEME = "scheme";
    public static final String FIELD_DATATYPE = "datatype";
    public static final String FIELD_CONTACT_PARAMS = "contact_params";
    public static final String FIELD_TRANSPORT = "transport";
    public static final String FIELD_PROXY = "proxy";

    /** Separator of the proxies in the proxy column. */
    private static final String PROXIES_SEPARATOR = "|";

    public long id = INVALID_ID;
    /**
     * Starts as "" but becomes null when it is read from a cursor whose projection lacks the
     * column.
     */
    public String display_name = "";
    public String acc_id = null;
    public String reg_uri = null;
    public String realm = null;
    public String username = null;
    public String data = null;
    public String scheme = null;
    public int datatype = 0;
    public String contact_params = null;
    /**
     * Boxed so it can be null; getDbContentValues then leaves the column out of the values.
     */
    public Integer transport = 0;
    public String[] proxies = null;

    public SipProfile() {
    }

    /**
     * The cursor must already sit on a row. When their column is absent, id, datatype and
     * transport keep their defaults, while the string fields become null.
     */
    private SipProfile(Cursor c) {
        int i = c.getColumnIndex(FIELD_ID);
        if (i >= 0) id = c.getLong(i);
        display_name = string(c, FIELD_DISPLAY_NAME);
        acc_id = string(c, FIELD_ACC_ID);
        reg_uri = string(c, FIELD_REG_URI);
        realm = string(c, FIELD_REALM);
        username = string(c, FIELD_USERNAME);
        data = string(c, FIELD_DATA);
        scheme = string(c, FIELD_SCHEME);
        contact_params = string(c, FIELD_CONTACT_PARAMS);
        i = c.getColumnIndex(FIELD_DATATYPE);
        if (i >= 0) datatype = c.getInt(i);
        i = c.getColumnIndex(FIELD_TRANSPORT);
        // A NULL cell keeps the default 0 instead of being read as a number.
        if (i >= 0 && !c.isNull(i)) transport = c.getInt(i);
        String proxy = string(c, FIELD_PROXY);
        if (!TextUtils.isEmpty(proxy)) {
            // TextUtils.split takes a regular expression, so "|" is escaped; unescaped, it would
            // split between every character. "sip:a|sip:b" gives {"sip:a", "sip:b"}.
            proxies = TextUtils.split(proxy, "\\" + PROXIES_SEPARATOR);
        }
    }

    private static String string(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i >= 0 ? c.getString(i) : null;
    }

    /**
     * Reads the stored account with this id; when there is none the returned profile has id -1.
     */
    public static SipProfile getProfileFromDbId(Context ctx, long accountId, String[] projection) {
        SipProfile account = new SipProfile();
        if (accountId != INVALID_ID) {
            Cursor c = ctx.getContentResolver().query(ContentUris.withAppendedId(ACCOUNT_URI, accountId),
                    projection, null, null, null);
            if (c != null) {
                try {
                    // Only the first row is used. With no row, the default profile with id -1 is
                    // returned.
                    if (c.moveToFirst()) {
                        account = new SipProfile(c);
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading the row throws.
                    c.close();
                }
            }
        }
        return account;
    }

    public ContentValues getDbContentValues() {
        ContentValues args = new ContentValues();
        if (id != INVALID_ID) {
            args.put(FIELD_ID, id);
        }
        args.put(FIELD_DISPLAY_NAME, display_name);
        args.put(FIELD_ACC_ID, acc_id);
        args.put(FIELD_REG_URI, reg_uri);
        args.put(FIELD_REALM, realm);
        args.put(FIELD_USERNAME, username);
        args.put(FIELD_DATA, data);
        args.put(FIELD_SCHEME, scheme);
        args.put(FIELD_DATATYPE, datatype);
        args.put(FIELD_CONTACT_PARAMS, contact_params);
        // A null transport is left out, so an update keeps the stored value and an insert stores
        // NULL.
        if (transport != null) {
            args.put(FIELD_TRANSPORT, transport);
        }
        // Joins back with "|", so {"sip:a", "sip:b"} is stored as "sip:a|sip:b". A null array
        // writes NULL, which clears the column.
        args.put(FIELD_PROXY, proxies == null ? null : TextUtils.join(PROXIES_SEPARATOR, proxies));
        return args;
    }

    /** The password (data) is left out. */
    @Override
    public String toString() {
        return "SipProfile{id=" + id + ", display_name=" + display_name + ", acc_id=" + acc_id
                + ", reg_uri=" + reg_uri + ", realm=" + realm + ", username=" + username
                + ", scheme=" + scheme + ", datatype=" + datatype + ", contact_params=" + contact_params
                + ", transport=" + transport + ", proxies="
                + (proxies == null ? null : TextUtils.join(PROXIES_SEPARATOR, proxies)) + "}";
    }
}
