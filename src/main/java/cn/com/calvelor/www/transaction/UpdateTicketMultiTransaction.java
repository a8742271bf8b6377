/*
 * Replaces the stored tickets of one contract for a user in ticket_multi_list. A null or empty
 * list changes nothing. Otherwise the contract's rows are deleted, and the given tickets are
 * inserted only when type is 2. error returns false.
 */
package cn.com.calvelor.www.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.persist.DbConverter;

import java.util.List;

import yolu.tools.task.TaskListener;

public class UpdateTicketMultiTransaction extends BaseTransaction<Boolean> {

    private List<TicketMulti> tickets;
    private String contractId;
    private final int type;

    public UpdateTicketMultiTransaction(
            List<TicketMulti> tickets, String contractId, int type,
            String uid, SQLiteOpenHelper helper, TaskListener<Boolean> listener) {
        super(uid, helper, null, listener);
        this.tickets = tickets;
        this.contractId = contractId;
        this.type = type;
    }

    @Override
    protected Boolean performTransaction(SQLiteDatabase db) {
        // Returning before the delete means an empty list leaves the contract's existing rows in
        // place.
        if (tickets == null || tickets.isEmpty()) {
            return true;
        }
        db.delete("ticket_multi_list", "uid=? AND contract_id=?",
                new String[] { uid != null ? uid : "null", contractId });
        // For any type other than 2, the call only deletes.
        if(type != 2){
            return true;
        }
        for (TicketMulti _ticket : tickets) {
            // Only a null contract id is skipped. A ticket whose contract id is "B", passed with
            // contractId "A", is still inserted even though only A's rows were deleted.
            if(_ticket.getContractId() != null){
                db.insert("ticket_multi_list", null, DbConverter.putTicketMultiValues(_ticket, uid));
            }
        }
        return true;
    }

    @Override
    protected Boolean error(Exception e) {
        return false;
    }

}
