/*
 * Deletes one contract's rows for a user from both contract_multi_list and ticket_multi_list
 * inside a single BaseTransaction, so the two deletes commit or roll back together. The result is
 * true on success and false from error.
 */
package cn.com.calvelor.www.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import yolu.tools.task.TaskListener;

public class DeleteContractMultiTransaction extends BaseTransaction<Boolean> {

    private final String contractId;


    public DeleteContractMultiTransaction(String contractId, String uid,
                                          SQLiteOpenHelper openHelper, TaskListener<Boolean> listener) {
        super(uid, openHelper, null, listener);
        this.contractId = contractId;
    }

    @Override
    protected Boolean performTransaction(SQLiteDatabase db) throws Exception {

        // Null values become literal strings: a null uid matches rows whose uid is the text
        // "null", and a null contract id matches an empty contract_id.
        String userId = this.uid == null?"null":this.uid;
        String cId=this.contractId==null?"":this.contractId;

        String[] args={userId,cId};

        db.delete("contract_multi_list", "uid=? AND contract_id=? ", args);

        db.delete("ticket_multi_list", "uid=? AND contract_id=? ", args);

        return true;
    }

    @Override
    protected Boolean error(Exception e) {
        return false;
    }
}
