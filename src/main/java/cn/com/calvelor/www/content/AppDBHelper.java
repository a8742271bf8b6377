/*
 * Creates and opens the SQLite database file that backs the content provider, at schema version 1.
 * It hands table creation and upgrades to the inner PushMessage helper. SQLiteOpenHelper calls
 * onCreate only when the file does not exist yet, and calls onUpgrade when the stored version is
 * lower than VERSION.
 */
package cn.com.calvelor.www.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "hollogo.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases already created at a lower
     * version.
     */
    public static final int VERSION = 1;

    /**
     * The table name the provider's getTableName returns for the push message URI.
     */
    public final static String PUSH_MESSAGE = "push_message";

    private PushMessage pushMessage = new PushMessage();

    public AppDBHelper(final Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        pushMessage.createTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        pushMessage.upgradeTable(db, oldVersion, newVersion);
    }

    public class PushMessage {
        void createTable(SQLiteDatabase db) {
            StringBuilder stringBuilder = new StringBuilder();

            // _id is assigned by SQLite on insert; user_id is NOT NULL, so an insert without it
            // fails and the provider's insert gets -1.
            stringBuilder.append("CREATE TABLE IF NOT EXISTS ").append(PUSH_MESSAGE).append(" (")
                    .append("_id INTEGER primary key autoincrement,")
                    .append("user_id TEXT NOT NULL,")
                    .append("type INTEGER,")
                    .append("title TEXT,")
                    .append("content TEXT,")
                    .append("date INTEGER,")
                    .append("extra_title TEXT,")
                    .append("extra_description TEXT,")
                    .append("extra_url TEXT,")
                    .append("extra_imgurl TEXT")
                    .append(")");
            db.execSQL(stringBuilder.toString());
        }

        /**
         * Receives the stored and target version numbers that onUpgrade passes through.
         */
        void upgradeTable(SQLiteDatabase db, int old, int newVersion) {

        }
    }
}
