/*
 * Exposes the shuttle SQLite database through a content provider, where each of seven content URIs
 * under one authority maps to one table. query, insert, update and delete each pass the URI
 * through the shared UriMatcher to get a table name before touching the database. The static block
 * builds the public URIs and registers the same paths with integer codes 0 to 6. getType and
 * getTableName both switch on those codes, so a new path needs an entry in all three places. A URI
 * that matches no path does nothing: query returns null, update and delete return 0, and insert
 * still returns a URI ending in 0. The helper is created in onCreate, and the database is opened
 * on the first get…Database call.
 */
package cn.com.calvelor.www.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

public class ContextContentProvider extends ContentProvider {

    private static final String SCHEME_CONTENT = "content://";

    private static final String AUTHORITY = "shuttle.content_provider";

    private static final String PATH_LINE = "line";

    private static final String PATH_TICKET = "ticket";

    private static final String PATH_CHECK = "check";

    private static final String PATH_CONTRACT = "contract";

    private static final String PATH_STATION = "station";

    private static final String PATH_VOUCHER = "voucher";

    private static final String PATH_SIMPLE_LINE = "simple_line";

    public static Uri URI_CONTENT_LINE = null;
    public static Uri URI_CONTENT_TICKET = null;
    public static Uri URI_CONTENT_CHECK = null;
    public static Uri URI_CONTENT_STATION = null;
    public static Uri URI_CONTENT_VOUCHER = null;
    public static Uri URI_CONTENT_CONTRACT = null;
    public static Uri URI_SIMPLE_LINE = null;

    private static UriMatcher uriMatcher;

    private ContextSqliteHelper dbHelper;


    static {

        URI_CONTENT_LINE = Uri.parse(SCHEME_CONTENT + AUTHORITY + "/" + PATH_LINE);
        URI_CONTENT_TICKET = Uri.parse(SCHEME_CONTENT + AUTHORITY + "/" + PATH_TICKET);
        URI_CONTENT_CHECK = Uri.parse(SCHEME_CONTENT + AUTHORITY + "/" + PATH_CHECK);
        URI_CONTENT_STATION = Uri.parse(SCHEME_CONTENT + AUTHORITY + "/" + PATH_STATION);
        URI_CONTENT_VOUCHER = Uri.parse(SCHEME_CONTENT + AUTHORITY + "/" + PATH_VOUCHER);
        URI_CONTENT_CONTRACT = Uri.parse(SCHEME_CONTENT + AUTHORITY + "/" + PATH_CONTRACT);
        URI_SIMPLE_LINE = Uri.parse(SCHEME_CONTENT + AUTHORITY + "/" + PATH_SIMPLE_LINE);

        // NO_MATCH makes the matcher return -1 for the bare authority or an unknown path, and -1
        // falls through both switches below.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(AUTHORITY, PATH_LINE, 0);
        uriMatcher.addURI(AUTHORITY, PATH_TICKET, 1);
        uriMatcher.addURI(AUTHORITY, PATH_CHECK, 2);
        uriMatcher.addURI(AUTHORITY, PATH_STATION, 3);
        uriMatcher.addURI(AUTHORITY, PATH_VOUCHER, 4);
        uriMatcher.addURI(AUTHORITY, PATH_CONTRACT, 5);
        uriMatcher.addURI(AUTHORITY, PATH_SIMPLE_LINE, 6);
    }

    @Override
    public boolean onCreate() {

        // The SQLiteOpenHelper constructor does not open the database; that happens on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new ContextSqliteHelper(this.getContext());
        return dbHelper == null ? false : true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String tableName = getTableName(uri);
        if(tableName != null) {

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Grouping and having are not exposed, and the caller receives an open cursor that it
            // must close.
            return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);

        }

        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {

        // Returns the bare path name rather than a MIME string; for example, …/station gives
        // "station", and an unmatched URI gives null.
        switch (uriMatcher.match(uri)) {

            case 0:
                return PATH_LINE;
            case 1:
                return PATH_TICKET;
            case 2:
                return PATH_CHECK;
            case 3:
                return PATH_STATION;
            case 4:
                return PATH_VOUCHER;
            case 5:
                return PATH_CONTRACT;
            case 6:
                return PATH_SIMPLE_LINE;
        }

        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        long rowid = 0;
        String tableName = getTableName(uri);

        if(tableName != null) {

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 when the row is rejected, for example by a unique
            // or NOT NULL constraint, and that value flows into the returned URI.
            rowid = db.insert(tableName, null, values);
        }

        // The row id is appended as a path segment, giving for example …/contract/17, or
        // …/contract/-1 on failure; ContractDaoImpl.add checks for that -1 suffix.
        return uri.buildUpon().appendPath(rowid + "").build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        String tableName = getTableName(uri);
        if(tableName != null) {

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // A null selection deletes every row of the table, and the return value is the number
            // of rows removed.
            return db.delete(tableName, selection, selectionArgs);
        }

        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        String tableName = getTableName(uri);
        if(tableName != null) {

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            return db.update(tableName, values, selection, selectionArgs);
        }

        return 0;
    }

    /**
     * Maps a matcher code to the helper's table name, and these codes must stay equal to the ones
     * passed to addURI.
     */
    private String getTableName(Uri uri) {

        String tableName = null;

        switch (uriMatcher.match(uri)) {

            case 0:
                tableName = ContextSqliteHelper.TABLE_SHUTTLE_LINE;
                break;
            case 1:
                tableName = ContextSqliteHelper.TABLE_SHUTTLE_TICKET;
                break;
            case 2:
                tableName = ContextSqliteHelper.TABLE_SHUTTLE_CHECK;
                break;
            case 3:
                tableName = ContextSqliteHelper.TABLE_STATION;
                break;
            case 4:
                tableName = ContextSqliteHelper.TABLE_VOUCHER;
                break;
            case 5:
                tableName = ContextSqliteHelper.TABLE_CONTRACT;
                break;
            case 6:
                tableName = ContextSqliteHelper.TABLE_SIMPLE_LINE;
                break;
        }

        return tableName;
    }
}
