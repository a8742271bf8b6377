/*
 * Finds a user's nearest upcoming multi-ticket entry and returns every entry that shares its
 * departure time. It runs inside BaseTransaction, which supplies the database, and error maps any
 * exception to null. The first query takes one row whose dest_at is after the construction-time
 * clock, with the lowest dept_at first. The second query collects all rows at that same dept_at
 * that carry a contract id.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.persist.DbConverter;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.task.TaskListener;

public class GetWillSeatDateTransaction extends BaseTransaction<List<TicketMulti>> {

    private String[] args;

    public GetWillSeatDateTransaction(String uid, SQLiteOpenHelper helper,
            TaskListener<List<TicketMulti>> listener) {
        super(uid, helper, null, listener);
        // The time is fixed when the transaction is built, not when it runs, in whole epoch
        // seconds: 90,500 ms becomes "90". A null uid becomes the text "null".
        args = new String[] { uid != null ? uid : "null",
                String.valueOf((System.currentTimeMillis()) / 1000) };
    }

    @Override
    protected List<TicketMulti> performTransaction(SQLiteDatabase db) throws Exception {
        ArrayList<TicketMulti> dateSeats = new ArrayList<TicketMulti>();
        Cursor c = null;
        try {
            c = db.query("ticket_multi_list", null, "uid=? AND dest_at >?", args, null, null,
                    "dept_at ASC ", "1");
            // If no later row exists, the result is an empty list, not null.
            if (!c.moveToFirst()) {
                return dateSeats;
            }
            TicketMulti multi = DbConverter.toTicketMulti(c);
            c.close();
            // The comparison is against the text 'null', so rows stored with that placeholder
            // contract id are left out.
            c = db.query("ticket_multi_list", null, "uid=? AND dept_at =? AND contract_id <> 'null'", new String[]{uid!=null?uid:"null",String.valueOf(multi.getDeptAt())},null,null,"dept_at");
            if (c.moveToFirst()) {
                do{
                    dateSeats.add(DbConverter.toTicketMulti(c));
                }while(c.moveToNext());
            }else{
                // If no row at that time has a real contract id, the single row from the first
                // query is returned on its own.
                dateSeats.add(multi);
            }

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return dateSeats;
    }

    @Override
    protected List<TicketMulti> error(Exception e) {
        // Null on failure lets callers tell an error apart from "no upcoming entry", which is an
        // empty list.
        return null;
    }

}
