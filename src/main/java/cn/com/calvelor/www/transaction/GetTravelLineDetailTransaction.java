/*
 * Loads one travel line for a user from the travel_line_detail table and returns it as a
 * TravelLine, run as a Task so the result reaches the supplied listener. perform opens a readable
 * database and matches the row by uid and travel line id. DbConverter turns the first matching row
 * into JSON, and Gson parses that JSON. Any exception is printed and gives null, the same result
 * as when no row matches.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.com.calvelor.www.model.TravelLine;
import cn.com.calvelor.www.persist.DbConverter;

import com.google.gson.Gson;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class GetTravelLineDetailTransaction extends Task<TravelLine> {
    private String travelLineId;
    private String uid;
    private SQLiteOpenHelper helper;

    public GetTravelLineDetailTransaction(String uid,
            String travelLineId, SQLiteOpenHelper helper, TaskListener<TravelLine> listener) {
        super(listener);
        this.uid = uid;
        this.travelLineId = travelLineId;
        this.helper = helper;
    }

    @Override
    protected TravelLine perform() throws TaskError {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            db.beginTransaction();

            // An empty or null uid is matched as the literal text "null", so rows stored with uid
            // "null" are found instead of rows whose uid is SQL NULL.
            Query query = Query.builder("uid", (TextUtils.isEmpty(uid) ? "null" : uid))
                    .and("travel_line_id", travelLineId)
                    .build();

            c = db.query("travel_line_detail", null, query.where(), query.args(), null, null,
                    null);
            TravelLine line = null;
            Gson gson = new Gson();

            // Only the first matching row is read; any further rows with the same uid and travel
            // line id are ignored.
            if (c.moveToNext()) {
                line = gson.fromJson(DbConverter.getTravelLine(c, "travel_line_detail"),
                        TravelLine.class);
            }
            return line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            // The transaction is never marked successful, so ending it rolls back; this method
            // only reads, so nothing is undone.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return null;
    }
}
