/*
 * Deletes selected tickets of one user and contract from ticket_multi_list, issuing one delete per
 * id. All deletes run in one BaseTransaction, so a failure on any id rolls back the earlier ones.
 */
package cn.com.calvelor.www.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.task.TaskListener;

public class DeleteTicketMultiTransaction extends BaseTransaction<Boolean> {

    private final long[] ticketIds;
    private final String contractId;

    public DeleteTicketMultiTransaction(long[] ticketIds,String contractId,String uid, SQLiteOpenHelper openHelper,
            TaskListener<Boolean> listener) {
        super(uid, openHelper, null, listener);
        this.ticketIds = ticketIds;
        this.contractId=contractId;
    }

    @Override
    protected Boolean performTransaction(SQLiteDatabase db) throws Exception {
        // A null id array counts as success and commits an empty transaction; an empty array does
        // the same by skipping the loop.
        if (ticketIds == null) {
            return true;
        }
        for (long ticketId : ticketIds) {
            String uid = this.uid == null?"null":this.uid;
            String contractId=this.contractId==null?"null":this.contractId;
            // The ticket_id argument is the raw contract id followed by the number, e.g. contract
            // "C12" and ticket 5 give "C125"; with a null contract id it becomes "null5".
            String[] params = {uid,  contractId,this.contractId + ticketId};
            db.delete("ticket_multi_list", "uid=? AND contract_id= ? AND ticket_id=? ", params);
        }
        return true;
    }

    @Override
    protected Boolean error(Exception e) {
        return false;
    }
}
