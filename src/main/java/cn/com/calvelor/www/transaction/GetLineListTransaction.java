/*
 * Rebuilds a LineList of one type from line_detail_list and attaches each line's rows from
 * line_schedules. Favourite lines (fav_group 1) are read first and added with addFavLine. The
 * others (fav_group 0) follow in cursor_id order and are added with addLine. The list's cursor id
 * is then taken from the last display line. All reads share one transaction that is never marked
 * successful. An exception is printed, and the lines gathered so far are still returned.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.model.LineList;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.persist.DbConverter;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class GetLineListTransaction extends Task<LineList> {

    private SQLiteOpenHelper openHelper;
    /**
     * Matched against the type column of line_detail_list to choose which group of lines is
     * loaded.
     */
    private int type;

    public GetLineListTransaction(int type, SQLiteOpenHelper openHelper, TaskListener<LineList> listener) {
        super(listener);
        this.openHelper = openHelper;
        this.type = type;
    }

    @Override
    protected LineList perform() throws TaskError {
        Cursor c = null;
        // Created before the try, so a failure part way through still returns the lines collected
        // so far instead of null.
        LineList lineList = new LineList();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        db.beginTransaction();

        try {
            // This query has no ORDER BY, so favourites arrive in whatever order SQLite returns.
            final Query favSelection = Query.builder("type", type).and("fav_group", 1).build();
            c = db.query("line_detail_list", null, favSelection.where(), favSelection.args(), null, null, null);
            while (c.moveToNext()) {
                ArrayList<LineSchedules> schedules = new ArrayList<LineSchedules>();
                Line line = DbConverter.toLine(c);
                // Rows without a line id are dropped, because their schedules could not be looked
                // up.
                if (!TextUtils.isEmpty(line.getLineId())) {
                    final Query selection = Query.builder("line_id", line.getLineId()).build();
                    Cursor sc = db.query("line_schedules", null, selection.where(), selection.args(), null, null, null);
                    while (sc.moveToNext()) {
                        // Each schedule row becomes a LineSchedules whose id is schedules_id and
                        // whose date is the integer schedules_time.
                        final String id = sc.getString(sc.getColumnIndex("schedules_id"));
                        final int time = sc.getInt(sc.getColumnIndex("schedules_time"));
                        LineSchedules lineSchedules = new LineSchedules();
                        lineSchedules.setLineScheduleDate(time);
                        lineSchedules.setLineScheduleId(id);
                        schedules.add(lineSchedules);
                    }
                    sc.close();
                    // A line with no schedule rows still gets an empty list rather than null.
                    line.setLineSchedules(schedules);
                    lineList.addFavLine(line);
                }
            }
            // Closed before c is reassigned to the second query, because the finally block only
            // sees the cursor held last.
            c.close();
            // --------------------------------------------------------------------------
            Query otherQuery = Query.builder("type", type).and("fav_group", 0).build();
            // Non-favourite lines are ordered by cursor_id ascending, so in this group the later
            // rows carry larger cursor ids.
            c = db.query("line_detail_list", null, otherQuery.where(), otherQuery.args(), null, null, "cursor_id ASC");
            while (c.moveToNext()) {
                ArrayList<LineSchedules> schedules = new ArrayList<LineSchedules>();
                Line line = DbConverter.toLine(c);
                if (!TextUtils.isEmpty(line.getLineId())) {
                    final Query selection = Query.builder("line_id", line.getLineId()).build();
                    Cursor sc = db.query("line_schedules", null, selection.where(), selection.args(), null, null, null);
                    while (sc.moveToNext()) {
                        final String id = sc.getString(sc.getColumnIndex("schedules_id"));
                        final int time = sc.getInt(sc.getColumnIndex("schedules_time"));
                        LineSchedules lineSchedules = new LineSchedules();
                        lineSchedules.setLineScheduleDate(time);
                        lineSchedules.setLineScheduleId(id);
                        schedules.add(lineSchedules);
                    }
                    sc.close();
                    line.setLineSchedules(schedules);
                    lineList.addLine(line);
                }
            }

            final List<Line> resultlist = lineList.getAllDisplayLines();
            if (resultlist.size() != 0) {
                // Uses the cursor id of the final element of getAllDisplayLines, e.g. display
                // lines with cursor ids 3, 7 and 9 set the list's cursor to 9. With no lines, it
                // is not set here.
                final long uiCursor = resultlist.get(resultlist.size() - 1).getCursorId();
                lineList.setCursorId(uiCursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null && !c.isClosed()) {
                c.close();
            }

            // Ending without setTransactionSuccessful rolls back, which discards nothing because
            // the transaction only wraps reads.
            db.endTransaction();
            db.close();
        }

        return lineList;

    }

}
