/*
 * Finds one upcoming ticket for a user's contract in ticket_multi_list and converts it with
 * DbConverter.toTicketMulti. It returns null when no row matches or on error. The filter keeps
 * rows whose dest_at is later than the current time in Unix seconds, sorts them by dept_at and
 * takes one row.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.persist.DbConverter;

import yolu.tools.task.TaskListener;

public class GetContractSeatDateTransaction extends BaseTransaction<TicketMulti> {

    private String[] queryArgs;

    public GetContractSeatDateTransaction(String contractId, String uid,
                                          SQLiteOpenHelper openHelper, TaskListener<TicketMulti> listener) {
        super(uid, openHelper, null, listener);
        // The arguments, including the current time, are fixed when the object is built rather
        // than when the task runs. A task started an hour later still compares against the
        // construction time. A null uid becomes "null" and a null contract id becomes "".
        queryArgs = new String[]{uid == null ? "null" : uid,  contractId == null ? "" : contractId,String.valueOf(System.currentTimeMillis() / 1000L)};
    }

    @Override
    protected TicketMulti performTransaction(SQLiteDatabase db) throws Exception {
        Cursor cursor = null;
        try {
            cursor = db.query("ticket_multi_list", null, "uid=? AND contract_id=? AND dest_at >?",
                    queryArgs, null, null, "dept_at", "1");
            // With LIMIT 1 the cursor holds at most one row, the match with the smallest dept_at.
            if (cursor.moveToFirst()) {
                return DbConverter.toTicketMulti(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    protected TicketMulti error(Exception e) {
        return null;
    }
}
