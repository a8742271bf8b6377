/*
 * Stores contacts in a single SQLite table keyed by user name, which the nested open helper
 * creates the first time the database is opened. Saving wipes and rewrites the whole table in one
 * transaction, so each save replaces the stored list rather than merging into it. Reading builds a
 * map from every row.
 */
package cn.com.calvelor.www.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.im.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM contact list in its own small database, one row per user name.
 */
public class UserDao {

    private static final String DATABASE_NAME = "hx_contacts.db";
    /**
     * Raising it makes SQLiteOpenHelper call onUpgrade for databases already on the device;
     * onCreate runs only for a new file.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "users";
    private static final String COLUMN_NAME_ID = "username";
    private static final String COLUMN_NAME_NICK = "nick";
    private static final String COLUMN_NAME_HEADER = "header";

    private final DbOpenHelper dbHelper;

    public UserDao(Context context) {
        // The application context is kept, so a dao built from an activity does not hold on to
        // that activity.
        dbHelper = new DbOpenHelper(context.getApplicationContext());
    }

    /**
     * Replaces the stored list with the given users.
     */
    public void saveContactList(List<User> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Clears all rows first, so users missing from contactList disappear from storage.
            db.delete(TABLE_NAME, null, null);
            for (User user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUsername());
                values.put(COLUMN_NAME_NICK, user.getNick());
                values.put(COLUMN_NAME_HEADER, user.getHeader());
                // replace works on the primary key, so a user name listed twice ends as one row
                // with the later values.
                db.replace(TABLE_NAME, null, values);
            }
            // Without this mark endTransaction rolls back, so an exception in the loop leaves the
            // previous list in place, deleted rows included.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored users by user name; empty when none are stored.
     */
    public Map<String, User> getContactList() {
        Map<String, User> users = new HashMap<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
                user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
                user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
                // Row order is lost in the HashMap.
                users.put(user.getUsername(), user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {
        DbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_NAME_NICK + " TEXT, "
                    + COLUMN_NAME_HEADER + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
