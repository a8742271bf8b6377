/*
 * Replaces all cached lines of one type with a fresh LineList, along with each line's schedules,
 * in a single write transaction. Rows of that type are deleted from line_detail_list. Favourite
 * lines are then inserted with 1 as the third argument and ordinary lines with 0. For each line,
 * its line_schedules rows are removed and rebuilt from its schedule list. Only a run that
 * completes every step commits; an exception is printed, everything rolls back, and false is
 * returned.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.model.LineList;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.persist.DbConverter;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class UpdateLineListTransaction extends Task<Boolean> {

    private SQLiteOpenHelper helper;
    private LineList lineList;
    /**
     * The type is used both in the delete filter and in every inserted row, so only that subset is
     * replaced.
     */
    private int type = 0;

    public UpdateLineListTransaction(int type, SQLiteOpenHelper helper, LineList lineList,
            TaskListener<Boolean> listener) {
        super(listener);
        this.helper = helper;
        this.lineList = lineList;
        this.type = type;
    }

    @Override
    protected Boolean perform() throws TaskError {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = null;
        db.beginTransaction();
        try {
            Query query = Query.builder("type", type).build();
            // The delete is limited to this type, so stored lines of other types remain.
            db.delete("line_detail_list", query.where(), query.args());
            if (lineList.getFavLines() != null) {
                for (Line line : lineList.getFavLines()) {
                    // Favourite lines are written with 1 and the ordinary lines below with 0,
                    // which tells the two lists apart in the stored rows.
                    db.insert("line_detail_list", null, DbConverter.putLineValues(type, line, 1));
                    // Schedules are keyed only by line_id, not by type. A line id present in both
                    // lists, or under two types, shares one schedule set, and the last write wins.
                    Query scheduleQuery = Query.builder("line_id", line.getLineId()).build();
                    // 删除相关所有schedule
                    db.delete("line_schedules", scheduleQuery.where(), scheduleQuery.args());
                    String lineId = line.getLineId();

                    // A line whose schedule list is null ends up with no schedules, because the
                    // delete above has already run.
                    if (line.getLineSchedules() != null) {
                        for (LineSchedules schedule : line.getLineSchedules()) {
                            db.insert("line_schedules", null,
                                    DbConverter.putScheduleValues(lineId, schedule));
                        }
                    }
                }
            }

            if (lineList.getLines() != null) {
                for (Line line : lineList.getLines()) {
                    db.insert("line_detail_list", null, DbConverter.putLineValues(type, line, 0));
                    Query scheduleQuery = Query.builder("line_id", line.getLineId()).build();
                    // 删除相关所有schedule
                    db.delete("line_schedules", scheduleQuery.where(), scheduleQuery.args());
                    String lineId = line.getLineId();

                    if (line.getLineSchedules() != null) {
                        for (LineSchedules schedule : line.getLineSchedules()) {
                            db.insert("line_schedules", null,
                                    DbConverter.putScheduleValues(lineId, schedule));
                        }
                    }
                }
            }
            // If an exception is thrown before this point, the transaction is left unmarked, so
            // endTransaction rolls back every delete and insert.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
            db.close();
        }

        return false;
    }

}
