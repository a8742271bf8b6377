/*
 * Writes a user's ticket contracts into ticket_list in one transaction, either replacing the table
 * or adding to it. A type of 0 clears every row first, and each ticket is then inserted through
 * DbConverter. Success commits and returns true. An exception is printed and rolls back, leaving
 * the table as it was, and false is returned.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.TicketContractInfo;
import cn.com.calvelor.www.persist.DbConverter;

import java.util.List;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class UpdateTicketTransation extends Task<Boolean> {

    private SQLiteOpenHelper helper;
    private int type;
    private List<TicketContractInfo> tickets;
    private String uid;

    public UpdateTicketTransation(SQLiteOpenHelper helper, int type,
            List<TicketContractInfo> tickets, String uid, TaskListener<Boolean> listener) {
        super(listener);
        this.helper = helper;
        this.type = type;
        this.tickets = tickets;
        this.uid = uid;
    }

    @Override
    protected Boolean perform() throws TaskError {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = null;
        db.beginTransaction();
        try {
            // The delete has no where clause, so it removes rows for every uid.
            if (type == 0) {
                db.delete("ticket_list", null, null);
            }
            // A null tickets list throws here; the catch returns false, and the rollback restores
            // any rows deleted above.
            for (TicketContractInfo ticket : tickets) {
                db.insert("ticket_list", null, DbConverter.putTicketValues(ticket, uid));
            }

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
