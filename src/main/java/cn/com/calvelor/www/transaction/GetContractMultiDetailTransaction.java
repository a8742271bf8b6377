/*
 * Reads the stored detail for one user's contract from contract_multi_detail. The first matching
 * row's value column holds JSON, which Gson turns into a ContractMultiDetail. The query runs
 * inside BaseTransaction. It returns null when no row matches, and error also returns null, so
 * null stands both for no row and for a failure.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.model.ContractMultiDetail;

import com.google.gson.Gson;

import yolu.tools.storm.Query;
import yolu.tools.task.TaskListener;

public class GetContractMultiDetailTransaction extends BaseTransaction<ContractMultiDetail> {


    private String contractId;

    public GetContractMultiDetailTransaction(String contractId,
            String uid, SQLiteOpenHelper openHelper,JsonManager jsonManager, TaskListener<ContractMultiDetail> listener) {

        super(uid, openHelper,jsonManager, listener);
        this.contractId = contractId;
    }

    @Override
    protected ContractMultiDetail performTransaction(SQLiteDatabase db) throws Exception {
        Cursor cursor = null;
        try {
            // Matches on both uid and contract_id, so the same contract id stored under another
            // user is not returned.
            Query query = Query.builder("uid",uid).and("contract_id",contractId).build();
            cursor = db.query("contract_multi_detail", null, query.where(), query.args(), null, null, null);
            final int columnIndex = cursor.getColumnIndex("value");
            Gson gson=new Gson();
            // Only the first row is read. If several rows share the uid and contract id, the rest
            // are ignored, and which row comes first is up to SQLite because no order is given.
            if (cursor.moveToNext()) {
                String value = cursor.getString(columnIndex);
                return gson.fromJson(value,ContractMultiDetail.class);
            }else{
                return  null;
            }
        } finally {
            // The cursor is closed here, before BaseTransaction ends the transaction and closes
            // the database.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    protected ContractMultiDetail error(Exception e) {
        return null;
    }
}
