/*
 * Reads every travel line stored for a user from travel_line_list and returns them as a list,
 * through the same Task and listener path as the single-line lookup. DbConverter turns each row
 * into JSON, and Gson parses it, in cursor order. An exception is printed and the method returns
 * null, so a caller can tell a failure (null) from a user with no rows (an empty list).
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.com.calvelor.www.model.TravelLine;
import cn.com.calvelor.www.persist.DbConverter;

import com.google.gson.Gson;

import java.util.ArrayList;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class GetTravelLineListTransaction extends Task<ArrayList<TravelLine>> {
    private SQLiteOpenHelper helper;
    private String uid;

    public GetTravelLineListTransaction(String uid,
            SQLiteOpenHelper helper, TaskListener<ArrayList<TravelLine>> listener) {
        super(listener);
        this.uid = uid;
        this.helper = helper;
    }

    @Override
    protected ArrayList<TravelLine> perform() throws TaskError {
        Cursor cursor = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<TravelLine> lines = new ArrayList<TravelLine>();
        db.beginTransaction();
        try {
            // As in the detail lookup, a null or empty uid matches rows whose uid is the text
            // "null".
            Query query = TextUtils.isEmpty(uid) ? Query.builder("uid", "null")
                    .build() : Query.builder("uid", uid).build();
            cursor = db.query("travel_line_list", null, query.where(),
                    query.args(), null, null, null);

            Gson gson = new Gson();
            // No ORDER BY is given, so the list follows whatever order SQLite returns the rows in.
            while (cursor.moveToNext()) {
                TravelLine line = gson.fromJson(DbConverter.getTravelLine(cursor,
                        "tavel_line_info"), TravelLine.class);
                lines.add(line);
            }

            return lines;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Ending without setTransactionSuccessful rolls back, which is harmless here because
            // the method only reads.
            db.endTransaction();
            db.close();
        }

        return null;
    }
}
