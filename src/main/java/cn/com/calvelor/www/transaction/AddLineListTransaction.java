/*
 * Inserts the lines of a LineList that are not yet in line_detail_list, and rewrites each new
 * line's rows in line_schedules, all inside one SQLite transaction run as a Task. perform first
 * keys the incoming lines by id. It then drops every id already stored in the table and writes
 * only the lines that remain. The result is true once these writes are committed, and false when
 * there is nothing new or an exception occurs.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.model.LineList;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.persist.DbConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class AddLineListTransaction extends Task<Boolean> {

    private SQLiteOpenHelper openHelper;
    private LineList lineList;
    /**
     * Passed to DbConverter.putLineValues for each inserted row; the constructor always overwrites
     * the default 0.
     */
    private int type = 0;

    public AddLineListTransaction(int type, SQLiteOpenHelper openHelper, LineList lineList,
                                  TaskListener<Boolean> listener) {
        super(listener);
        this.openHelper = openHelper;
        this.lineList = lineList;
        this.type = type;
    }

    @Override
    protected Boolean perform() throws TaskError {
        final SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();

        Cursor c = null;
        try {
            List<Line> list = lineList.getLines();
            int size = list.size();
            if (size == 0) {
                return false;
            }

            // Keying by line id collapses duplicate ids to the last one, e.g. two incoming lines
            // with id "A" produce a single insert.
            Map<String, Line> items = new HashMap<String, Line>();
            for (Line item : list) {
                items.put(item.getLineId(), item);
            }

            // Removing each stored id leaves only new lines, so lines already in the table are
            // never updated here.
            c = db.query("line_detail_list", new String[]{"line_id"}, null, null, null, null, null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    String itemId = c.getString(0);
                    items.remove(itemId);
                }
            }

            // Closing early and setting c to null keeps the finally block from closing the cursor
            // a second time.
            c.close();
            c = null;

            // Returning before setTransactionSuccessful makes endTransaction roll back, though
            // nothing has been written at this point.
            if (items.size() == 0) {
                return false;
            }

            for (Map.Entry<String, Line> entry : items.entrySet()) {
                Line item = entry.getValue();
                final String lineId = item.getLineId();
                db.insert("line_detail_list", null, DbConverter.putLineValues(type, item, 0));

                final Query selection = Query.builder("line_id", lineId).build();
                // The line's old schedules are cleared before the new set is inserted, so schedule
                // rows do not pile up under one id.
                db.delete("line_schedules", selection.where(), selection.args());

                if (item.getLineSchedules() != null) {
                    for (LineSchedules schedules : item.getLineSchedules()) {
                        db.insert("line_schedules", null,
                                DbConverter.putScheduleValues(lineId, schedules));
                    }
                }

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {

            if (c != null && !c.isClosed()) {
                c.close();
            }

            db.endTransaction();
            db.close();
        }
        return true;
    }

}
