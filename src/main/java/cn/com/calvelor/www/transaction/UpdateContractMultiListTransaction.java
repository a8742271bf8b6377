/*
 * Either stores a user's multi-ride contracts together with their unused ticket dates, or drops
 * the ticket rows of one contract, depending on the OP given at construction. The first
 * constructor supplies a contract list and a type for UPDATE. The second supplies one contract id
 * for DELETE. performTransaction dispatches on op inside BaseTransaction, and error turns any
 * exception into false.
 */
package cn.com.calvelor.www.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.calvelor.www.model.ContractItem;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.SeatDate;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.persist.DbConverter;

import java.util.List;

import yolu.tools.task.TaskListener;

public class UpdateContractMultiListTransaction extends BaseTransaction<Boolean> {

    /**
     * UPDATE runs updateContracts. Any other value, including DELETE, runs delete.
     */
    public static enum OP {

        UPDATE, DELETE
    }

    private List<ContractMulti> contracts;

    private OP op;

    private String contractId;
    /**
     * A type of 0 means a full refresh: both tables are emptied before inserting. Any other value
     * adds to what is already stored.
     */
    private int type;

    public UpdateContractMultiListTransaction(OP op,int type,
            List<ContractMulti> contracts, String uid, SQLiteOpenHelper helper,
            TaskListener<Boolean> listener) {
        super(uid, helper, null, listener);
        this.op = op;
        this.type = type;
        this.contracts = contracts;
    }

    /**
     * This constructor leaves contracts unset and type at 0, so it pairs with OP.DELETE, which
     * reads only contractId.
     */
    public UpdateContractMultiListTransaction(OP op, String contractId,
            String uid, SQLiteOpenHelper helper, TaskListener<Boolean> listener) {
        super(uid, helper, null, listener);
        this.op = op;
        this.contractId = contractId;
    }

    @Override
    protected Boolean performTransaction(SQLiteDatabase db) throws Exception {
        return op == OP.UPDATE ? updateContracts(db) : delete(db);
    }

    @Override
    protected Boolean error(Exception e) {
        return false;
    }

    private boolean updateContracts(SQLiteDatabase db) {
        // These deletes have no where clause, so they remove rows for every uid, not just this
        // one.
        if(type == 0){
            db.delete("contract_multi_list", null, null);
            db.delete("ticket_multi_list", null, null);
        }
        for (ContractMulti contract : contracts) {
            // Unless type was 0, contract rows are inserted without first removing earlier rows
            // for the same contract.
            db.insert("contract_multi_list", null,
                    DbConverter.putContractMultiValues(contract, uid));
            ContractItem item = contract.getContract();
            // Ticket rows for this contract are always dropped first, so a contract whose status
            // is no longer TICKET_STATUS_UNUSED keeps none.
            db.delete("ticket_multi_list", "uid=? AND contract_id=?", new String[]{uid != null ? uid : "null",item.getContractId()});
            if (item.getTicketStatus() == ContractItem.TICKET_STATUS_UNUSED) { // insert ticket_multi_list 表
                // Each SeatDate becomes one ticket row: a contract with three dates yields three
                // rows.
                for (SeatDate _date : item.getDateSeats()) {
                    db.insert("ticket_multi_list", null,
                            DbConverter.putTicketMultiValues(
                                    new TicketMulti(_date, contract), uid));
                }
            }
        }
        return true;
    }

    private boolean delete(SQLiteDatabase db) {
        // A null uid is matched as the text "null". The count of deleted rows is logged only; the
        // method returns true even when it is zero.
        int result = db.delete("ticket_multi_list", "uid=? AND contract_id=?", new String[]{uid != null ? uid : "null",contractId});
        Log.i("======","-----delete op------------"+result+"  contractId=="+contractId);
        return true;
    }

}
