/*
 * Exposes the push message SQLite table to other components through a content URI. Every query,
 * insert, update and delete first maps the URI to a table name through the static UriMatcher, and
 * throws IllegalArgumentException when nothing matches. The matching operation then runs on a
 * database from the shared AppDBHelper. Each write notifies observers of the same URI, and each
 * query registers its cursor for those notifications, so open cursors learn of changes. onCreate
 * must run before any of these calls, since it sets the helper and resolver they use.
 */
package cn.com.calvelor.www.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class AppContentProvider extends ContentProvider {
    private static final String contentScheme = "content://";
    private static final String authority = "cn.normenex.www.content_provider";

    private static final String pushMessagePath = "push_message";
    /**
     * Built from the same authority and path constants that the matcher registers, so a client
     * using this URI always resolves to the push message table.
     */
    public static final Uri PUSH_MESSAGE_CONTENT = Uri.parse(contentScheme + authority + "/" +
            pushMessagePath);

    /**
     * match returns NO_MATCH for any URI not registered below, which getTableName turns into null.
     */
    private static final UriMatcher uriMatcher =
            new UriMatcher(UriMatcher.NO_MATCH);

    private AppDBHelper dbHelper;
    private ContentResolver contentResolver;

    /**
     * The only match code registered, and the only case getTableName maps to a table.
     */
    private static final int PUSH_MESSAGE = 1;

    static {
        // Registered without a "#" segment, so only the bare table URI matches; a row URI such as
        // .../push_message/5 gets NO_MATCH and is rejected by every method here.
        uriMatcher.addURI(authority, pushMessagePath, PUSH_MESSAGE);
    }

    @Override
    public boolean onCreate() {
        // The helper only opens or creates the database file on the first getReadableDatabase or
        // getWritableDatabase call, so onCreate stays cheap.
        dbHelper = new AppDBHelper(getContext());
        contentResolver = getContext().getContentResolver();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = getTableName(uri);
        if (table == null) {
            throw new IllegalArgumentException("Unknow Uri:" + uri);
        }
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(table, projection, selection, selectionArgs, null, null,
                sortOrder);
        // Lets the cursor be re-queried when insert, update or delete call notifyChange on this
        // same URI.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTableName(uri);
        if (table == null) {
            throw new IllegalArgumentException("Unknow Uri:" + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, and the URI built below then ends in "/-1";
        // for row id 7 it ends in "/push_message/7".
        long rowId = db.insert(table, null, values);
        contentResolver.notifyChange(uri, null);
        Uri retUri = Uri.withAppendedPath(uri, "" + rowId);
        return retUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        if (table == null) {
            throw new IllegalArgumentException("Unknow Uri:" + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null selection deletes every row, and the return value is the number of rows removed.
        int result = db.delete(table, selection, selectionArgs);
        contentResolver.notifyChange(uri, null);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        if (table == null) {
            throw new IllegalArgumentException("Unknow Uri:" + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = db.update(table, values, selection, selectionArgs);
        contentResolver.notifyChange(uri, null);
        return result;
    }

    /**
     * Returns null for unmatched URIs, and each caller turns that into an exception.
     */
    private String getTableName(Uri uri) {
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case PUSH_MESSAGE:
                tableName = dbHelper.PUSH_MESSAGE;
                break;
        }
        return tableName;
    }

}
