/*
 * Replaces the stored detail of one contract for a user. Existing contract_multi_detail rows for
 * the uid and contract id are deleted, and a fresh row built by DbConverter is then inserted. The
 * method returns true, or false through error if an exception escapes.
 */
package cn.com.calvelor.www.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.ContractMultiDetail;
import cn.com.calvelor.www.persist.DbConverter;

import yolu.tools.task.TaskListener;

public class UpdateContractMultiDetailTransaction extends BaseTransaction<Boolean> {

    private ContractMultiDetail detail;

    public UpdateContractMultiDetailTransaction(ContractMultiDetail detail,
            String uid, SQLiteOpenHelper helper, TaskListener<Boolean> listener) {
        super(uid, helper, null, listener);
        this.detail = detail;

    }

    @Override
    protected Boolean performTransaction(SQLiteDatabase db) throws Exception {
        // Deleting before inserting keeps repeated updates from piling up duplicate rows for the
        // same contract. A null uid is matched as the text "null".
        db.delete("contract_multi_detail", "uid=? AND contract_id=?", new String[] {
                null == uid ? "null" : uid, detail.getId() });
        db.insert("contract_multi_detail", null,
                DbConverter.putContractMultiDetailValues(detail, uid));
        return true;
    }

    @Override
    protected Boolean error(Exception e) {
        return false;
    }

}
