/*
 * Writes a user's list of travel lines into travel_line_list in one SQLite transaction, as a Task
 * that returns true on commit and false on any exception. The truncateExist flag decides whether
 * the user's existing rows are removed first, which gives either a full replace or an append. The
 * finally block ends the transaction, which commits only when setTransactionSuccessful was
 * reached, and then closes the connection.
 */
package cn.com.calvelor.www.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.TravelLine;
import cn.com.calvelor.www.persist.DbConverter;

import java.util.List;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class UpdateTravelLineTransaction extends Task<Boolean>
{
    private SQLiteOpenHelper helper;
    private String uid;
    private int truncateExist;
    private List<TravelLine> travelLineList;
    /**
     *
     * @param uid 用户标识
     * @param truncateExist 更新Travel_line_list 是否删除数据库中已经存在数据
     */
    public UpdateTravelLineTransaction(String uid, int truncateExist, SQLiteOpenHelper helper, List<TravelLine> travelLineList, TaskListener<Boolean> listener)
    {
        super(listener);
        this.helper = helper;
        this.uid = uid;
        this.truncateExist = truncateExist;
        this.travelLineList = travelLineList;
    }

    @Override
    protected Boolean perform() throws TaskError
    {
        SQLiteDatabase conn = null;
        try
        {
            conn = helper.getWritableDatabase();
            conn.beginTransaction();
            // A value of 0 replaces the user's whole list; any other value keeps the old rows and
            // adds the new ones after them.
            if(truncateExist == 0)
            {
                // A null uid is bound as the text "null", because SQLiteDatabase does not accept
                // null bind arguments.
                conn.delete("travel_line_list", "uid=?", new String[]{uid == null ? "null" : uid});
            }
            // A null list throws here, the exception is caught, and the result is false with
            // nothing written.
            for(TravelLine travelLine : travelLineList)
            {
                conn.insert("travel_line_list", null, DbConverter.putTravelLineValues(travelLine, uid));
            }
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
                // Rolls back the delete and any inserts unless the loop finished.
                conn.endTransaction();
                conn.close();
            }
        }
    }
}
