/*
 * Persists ObjectHolder entries (url, time, data) in one SQLite table through SQLiteOpenHelper,
 * keyed by url. get queries by url and maps the first matching row back to an ObjectHolder. put
 * calls get first to choose between update and insert, so each url keeps a single row when written
 * only through put. clear only closes the helper's connection, and stored rows remain.
 */
package com.miui.zeus.mimo.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlPageStore extends SQLiteOpenHelper implements ObjectStore {
    private static final String tableName = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String idColumn = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String urlColumn = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String timeColumn = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String dataColumn = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String createTableSql = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String[] columns = {mimo_1011.s.s.s.d(new byte[]{}, ""), mimo_1011.s.s.s.d(new byte[]{}, ""), mimo_1011.s.s.s.d(new byte[]{}, ""), mimo_1011.s.s.s.d(new byte[]{}, "")};

    public SqlPageStore(Context context) {
        // Schema version 1. Because onUpgrade throws, raising this number without changing
        // onUpgrade makes opening the database fail.
        super(context, mimo_1011.s.s.s.d(new byte[]{}, ""), null, 1);
        ProxyUtils.checkNotNull(context);
    }

    @Override
    public ObjectHolder get(String url) {
        ProxyUtils.checkNotNull(url);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String table = tableName;
            String[] projection = columns;
            String selection = mimo_1011.s.s.s.d(new byte[]{}, "");
            // The url is bound as a selection argument, not concatenated into the selection text.
            cursor = db.query(table, projection, selection, new String[]{url}, null, null, null);
            if (cursor != null) {
                // If several rows match, only the first is returned. An empty result gives null.
                if (cursor.moveToFirst()) {
                    return cursorToEntry(cursor);
                }
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        ProxyUtils.checkNotNull(sqLiteDatabase);
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        throw new IllegalStateException(mimo_1011.s.s.s.d(new byte[]{}, ""));
    }

    @Override
    public void put(String url, ObjectHolder objectHolder) {
        ProxyUtils.checkAllNotNull(url, objectHolder);
        boolean isExists = get(url) != null;
        ContentValues value = toContentValues(objectHolder);
        if (isExists) {
            // An existing row is updated in place through the same url selection, so its id column
            // is kept. Otherwise a new row is inserted.
            getWritableDatabase().update(tableName, value, mimo_1011.s.s.s.d(new byte[]{}, ""), new String[]{url});
        } else {
            getWritableDatabase().insert(tableName, null, value);
        }
    }

    @Override
    public void clear() {
        // Closing only releases the open database. The next get or put reopens it through
        // getReadableDatabase or getWritableDatabase, and the data is still there.
        close();
    }

    private ObjectHolder cursorToEntry(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
        // result. The id column is never read here.
        return new ObjectHolder(cursor.getString(cursor.getColumnIndexOrThrow(urlColumn)), cursor.getLong(cursor.getColumnIndexOrThrow(timeColumn)), cursor.getString(cursor.getColumnIndexOrThrow(dataColumn)));
    }

    private ContentValues toContentValues(ObjectHolder entry) {
        // The id is not set, so on insert its value is left to the table definition.
        ContentValues values = new ContentValues();
        values.put(urlColumn, entry.url);
        values.put(timeColumn, entry.time);
        values.put(dataColumn, entry.data);
        return values;
    }
}
