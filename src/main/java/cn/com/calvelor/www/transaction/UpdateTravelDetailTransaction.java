/*
 * Replaces the stored detail row of one travel line for one user inside a single SQLite
 * transaction, and runs as a Task whose Boolean result reports success. perform deletes any rows
 * that match the uid and line id, then inserts the row built by DbConverter. It marks the
 * transaction successful only after both steps finish, so any exception rolls the work back and
 * the result is false.
 */
package cn.com.calvelor.www.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.TravelLine;
import cn.com.calvelor.www.persist.DbConverter;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

/**
 * 更新travel详情信息
 */
public class UpdateTravelDetailTransaction extends Task<Boolean>
{
    private String uid;
    private SQLiteOpenHelper helper;
    private TravelLine travelLine;

    public UpdateTravelDetailTransaction(String uid, SQLiteOpenHelper helper, TravelLine travelLine, TaskListener<Boolean> listener)
    {
        super(listener);
        this.uid = uid;
        this.helper = helper;
        this.travelLine = travelLine;
    }

    @Override
    protected Boolean perform() throws TaskError
    {
        // A null travel line means there is nothing to update, so it counts as success without
        // opening the database.
        if(null == travelLine)return true;
        SQLiteDatabase conn = null;
        try
        {
            conn = helper.getWritableDatabase();
            String travelLineId = travelLine.getLineId();
            conn.beginTransaction();
            // SQLiteDatabase rejects null bind arguments, so a null uid becomes the literal text
            // "null" and a null line id becomes an empty string.
            conn.delete("travel_line_detail", "uid=? AND travel_line_id=?",
                        new String[]
                            {
                                    uid == null ? "null" : uid,
                                    travelLineId == null ? "" : travelLineId
                            }
            );

            conn.insert("travel_line_detail", null, DbConverter.putTravelLineDetailValues(travelLine, uid));
            conn.setTransactionSuccessful();
            return true;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if(null != conn)
            {
                // endTransaction commits only if setTransactionSuccessful ran; otherwise it rolls
                // back, so a failed insert leaves the old row in place. It must run before close.
                conn.endTransaction();
                conn.close();
            }
        }
    }
}
