/*
 * Refreshes the stored multi-ticket rows for one user, one ticket at a time, as a BaseTransaction
 * subclass. performTransaction gets an open connection, deletes each ticket's row by uid and
 * ticket id, and writes it back through DbConverter. error maps any failure to false.
 */
package cn.com.calvelor.www.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.persist.DbConverter;

import java.util.List;

import yolu.tools.task.TaskListener;

public class UpdateWillTicketMultiTransaction extends BaseTransaction<Boolean>
{
    private List<TicketMulti> tickets;

    public UpdateWillTicketMultiTransaction(List<TicketMulti> tickets, String uid, SQLiteOpenHelper helper, TaskListener<Boolean> listener)
    {
        super(uid, helper, null, listener);

        this.tickets = tickets;
    }

    @Override
    protected Boolean performTransaction(SQLiteDatabase conn)
    {
        // A null or empty list writes nothing and still reports true.
        if(null != tickets && !tickets.isEmpty())
        {
            for(TicketMulti ticket : tickets)
            {
                conn.delete("ticket_multi_list",
                        "uid=? AND ticket_id=?",
                                new String[]{uid == null ? "null" : uid, ticket.getTicketId()});

                // A ticket with a null contract id is only deleted and not inserted again, so its
                // row disappears.
                if(null != ticket.getContractId() && null != ticket.getContractId())
                    conn.insert("ticket_multi_list", null, DbConverter.putTicketMultiValues(ticket, uid));
            }
        }
        return true;
    }

    @Override
    protected Boolean error(Exception e)
    {
        return false;
    }
}
