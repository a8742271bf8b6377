/*
 * Rewrites one contract's row in contract_multi_list for a user while carrying over its stored
 * cursor_id. When the contract's cursor id is still 0, the existing row's cursor_id is read and
 * copied onto the contract. The row is then deleted and reinserted through DbConverter. error
 * returns false.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.persist.DbConverter;

import yolu.tools.task.TaskListener;

public class UpdateContractMultiTransaction extends BaseTransaction<Boolean> {

    private final ContractMulti contract;
    private String[] args;

    public UpdateContractMultiTransaction(ContractMulti contract, String uid,
            SQLiteOpenHelper helper, TaskListener<Boolean> listener) {
        super(uid, helper, null, listener);
        this.contract = contract;
        // The arguments are built once here, so contract.getContract() must be non-null, or the
        // constructor throws NullPointerException.
        args = new String[] { uid != null ? uid : "null", contract.getContract().getContractId() };
    }

    @Override
    protected Boolean performTransaction(SQLiteDatabase db) throws Exception {
        Cursor c = null;
        try {
            // The lookup has to happen before the delete below; afterwards no row would be left to
            // read cursor_id from.
            if (contract.getCursorId() == 0) {
                c = db.query("contract_multi_list", null, "uid=? AND contract_id=?", args, null,
                        null, null);
                // If no row exists yet, the contract keeps cursor id 0.
                if (c.moveToFirst()) {
                    contract.setCursorId(c.getLong(c.getColumnIndex("cursor_id")));
                }
            }
            db.delete("contract_multi_list", "uid=? AND contract_id=?", args);
            db.insert("contract_multi_list", null,
                    DbConverter.putContractMultiValues(contract, uid));
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return true;
    }

    @Override
    protected Boolean error(Exception e) {
        return false;
    }

}
