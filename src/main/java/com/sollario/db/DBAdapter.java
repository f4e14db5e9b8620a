package com.sollario.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.sollario.api.SipProfile;

/**
 * The SIP library's SQLite database (accounts and call logs) and the call-log access the call
 * history screens use. Call-log cursors hold the columns of CALLLOG_FULL_PROJECTION in that order.
 */
public class DBAdapter {

    /**
     * Matches DBProvider.AUTHORITY. This adapter and the provider open this one file through
     * DatabaseHelper.
     */
    static final String DATABASE_NAME = "com.sollario.db";
    static final int DATABASE_VERSION = 1;

    public static final String CALLLOGS_TABLE_NAME = "calllogs";
    /** Changes of the call log are announced on this URI; the call-log cursors watch it. */
    public static final Uri CALLLOG_URI = Uri.parse("content://" + DBProvider.AUTHORITY + "/" + CALLLOGS_TABLE_NAME);

    public static final String FIELD_ID = "_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_NUMBER_LABEL = "numberlabel";
    public static final String FIELD_NUMBER_TYPE = "numbertype";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_DURATION = "duration";
    public static final String FIELD_NEW = "new";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_ACCOUNT_ID = "account_id";
    public static final String FIELD_STATUS_CODE = "status_code";
    public static final String FIELD_STATUS_TEXT = "status_text";

    /** Values of FIELD_TYPE. */
    public static final int INCOMING_TYPE = 1;
    public static final int OUTGOING_TYPE = 2;
    public static final int MISSED_TYPE = 3;

    /**
     * Column order of the call-log cursors: 0 id, 1 cached name, 4 date (ms), 7 remote address,
     * 8 type.
     */
    public static final String[] CALLLOG_FULL_PROJECTION = {
            FIELD_ID, FIELD_NAME, FIELD_NUMBER_LABEL, FIELD_NUMBER_TYPE, FIELD_DATE, FIELD_DURATION,
            FIELD_NEW, FIELD_NUMBER, FIELD_TYPE, FIELD_ACCOUNT_ID, FIELD_STATUS_CODE, FIELD_STATUS_TEXT
    };

    /**
     * Rows with equal dates come back in no set order among themselves.
     */
    private static final String CALLLOG_ORDER = FIELD_DATE + " DESC";

    /**
     * Shared with DBProvider, so whichever opens the file first creates both the accounts and the
     * call-log tables.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + SipProfile.ACCOUNTS_TABLE_NAME + " ("
                    + SipProfile.FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SipProfile.FIELD_DISPLAY_NAME + " TEXT,"
                    + SipProfile.FIELD_ACC_ID + " TEXT,"
                    + SipProfile.FIELD_REG_URI + " TEXT,"
                    + SipProfile.FIELD_REALM + " TEXT,"
                    + SipProfile.FIELD_USERNAME + " TEXT,"
                    + SipProfile.FIELD_DATA + " TEXT,"
                    + SipProfile.FIELD_SCHEME + " TEXT,"
                    + SipProfile.FIELD_DATATYPE + " INTEGER,"
                    + SipProfile.FIELD_CONTACT_PARAMS + " TEXT,"
                    + SipProfile.FIELD_TRANSPORT + " INTEGER,"
                    + SipProfile.FIELD_PROXY + " TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + CALLLOGS_TABLE_NAME + " ("
                    + FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + FIELD_NAME + " TEXT,"
                    + FIELD_NUMBER_LABEL + " TEXT,"
                    + FIELD_NUMBER_TYPE + " INTEGER,"
                    + FIELD_DATE + " INTEGER,"
                    + FIELD_DURATION + " INTEGER,"
                    + FIELD_NEW + " INTEGER,"
                    + FIELD_NUMBER + " TEXT,"
                    + FIELD_TYPE + " INTEGER,"
                    + FIELD_ACCOUNT_ID + " INTEGER,"
                    + FIELD_STATUS_CODE + " INTEGER,"
                    + FIELD_STATUS_TEXT + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final Context context;
    private final DatabaseHelper databaseHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context aContext) {
        context = aContext;
        databaseHelper = new DatabaseHelper(aContext);
    }

    /** Opens the database for reading and writing; calling it again keeps the open database. */
    public DBAdapter open() {
        // Must run before any call-log method, since those use db, which is null until open and
        // again after close.
        db = databaseHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        databaseHelper.close();
        db = null;
    }

    /** All call logs, newest first. */
    public Cursor getAllCallLogs() {
        // The notification URI lets observers of the cursor requery when notifyCallLogChange
        // fires.
        return watched(db.query(CALLLOGS_TABLE_NAME, CALLLOG_FULL_PROJECTION, null, null, null, null, CALLLOG_ORDER));
    }

    /** Call logs whose shown name or remote address contains the text (case-insensitive), newest first. */
    public Cursor searchCallLogs(String text) {
        // e.g. "ann" gives "%ann%", which matches "Joanna". SQLite LIKE ignores case for ASCII
        // letters only.
        String like = "%" + text + "%";
        return watched(db.query(CALLLOGS_TABLE_NAME, CALLLOG_FULL_PROJECTION,
                FIELD_NAME + " LIKE ? OR " + FIELD_NUMBER_LABEL + " LIKE ? OR " + FIELD_NUMBER + " LIKE ?",
                new String[]{like, like, like},
                null, null, CALLLOG_ORDER));
    }

    public long insertCallLog(ContentValues values) {
        // insert returns -1 on failure. The change is announced either way.
        long rowId = db.insert(CALLLOGS_TABLE_NAME, null, values);
        notifyCallLogChange();
        return rowId;
    }

    public void deleteOneCallLog(int id) {
        // The change is announced even when no row had this id.
        db.delete(CALLLOGS_TABLE_NAME, FIELD_ID + " = ?", new String[]{String.valueOf(id)});
        notifyCallLogChange();
    }

    public void deleteAllCallLogs() {
        db.delete(CALLLOGS_TABLE_NAME, null, null);
        notifyCallLogChange();
    }

    /**
     * Stores the name shown for a row, beside the cached name (column 1), which the list reads as
     * the caller's identity. Rows are bound again after a change, so this announces nothing and
     * writes only when the name differs.
     */
    public void saveNameDisplay(String name, int id) {
        ContentValues values = new ContentValues();
        values.put(FIELD_NUMBER_LABEL, name);
        // NULL <> ? is never true in SQL, so the IS NULL test is what lets a first name be
        // written. A null name is compared as "".
        db.update(CALLLOGS_TABLE_NAME, values,
                FIELD_ID + " = ? AND (" + FIELD_NUMBER_LABEL + " IS NULL OR " + FIELD_NUMBER_LABEL + " <> ?)",
                new String[]{String.valueOf(id), name == null ? "" : name});
    }

    /**
     * A null cursor is passed through unchanged.
     */
    private Cursor watched(Cursor c) {
        if (c != null) {
            c.setNotificationUri(context.getContentResolver(), CALLLOG_URI);
        }
        return c;
    }

    /**
     * A null observer means every watcher of CALLLOG_URI is told, this process included.
     */
    private void notifyCallLogChange() {
        context.getContentResolver().notifyChange(CALLLOG_URI, null);
    }
}
