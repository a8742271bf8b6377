/*
 * Removes every ticket_multi_list row for one user and contract inside a BaseTransaction, leaving
 * contract_multi_list untouched. The result is true on commit and false via error.
 */
package cn.com.calvelor.www.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.task.TaskListener;

public class DeleteContractTicketMultiTransaction extends BaseTransaction<Boolean> {

    private final String contractId;

    public DeleteContractTicketMultiTransaction(String contractId, String uid, SQLiteOpenHelper openHelper, TaskListener<Boolean> listener) {
        super(uid, openHelper, null, listener);
        this.contractId = contractId;
    }

    @Override
    protected Boolean performTransaction(SQLiteDatabase db) throws Exception {

        // Both null values become the text "null". A null contract id therefore matches only rows
        // that store that text, unlike the empty string used by DeleteContractMultiTransaction.
        String uid = this.uid == null?"null":this.uid;
        String contractId=this.contractId==null?"null":this.contractId;
        String[] params = {uid,  contractId};
        db.delete("ticket_multi_list", "uid=? AND contract_id= ? ", params);
        return true;
    }

    @Override
    protected Boolean error(Exception e) {
        return false;
    }
}
