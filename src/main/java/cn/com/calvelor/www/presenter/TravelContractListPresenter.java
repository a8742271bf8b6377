/*
 * Drives a paged list of travel contracts: pages come from TravelManager, are cached in the SQLite
 * table travel_contract_list under the account's uid, and are mirrored in an in-memory list handed
 * to an OnDataChangeListener. Database work runs as ContractTask jobs on the manager's task queue,
 * each in one transaction, and task results reach the list through uiHandler. A refresh before any
 * timestamp is known replaces the cache; later refreshes upsert rows by cursor id, and load-more
 * pages are appended. The timestamp and last cursor id from the replies go out with the next
 * request.
 */
package cn.com.calvelor.www.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.manager.TravelManager;
import cn.com.calvelor.www.model.TravelContract;
import cn.com.calvelor.www.model.TravelTicketInfo;
import cn.com.calvelor.www.persist.DbConverter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;

public class TravelContractListPresenter implements NormenexRequestListener<TravelContract> {
    private TravelManager travelManager;
    /**
     * The list shown to the listener; task results replace or extend it on uiHandler's thread.
     */
    private List<TravelTicketInfo> contracts;
    private OnDataChangeListener listener;
    /**
     * Stays 0 until the first refresh reply; while it is 0, a refresh reply replaces the cached
     * rows instead of merging into them.
     */
    private long timestamp;
    /**
     * Cursor id of the last item received, sent back with every refresh and load-more request.
     */
    private long lastCursorId;
    // 0 = refresh from the head, 1 = load more at the foot
    private int loadMode;
    /**
     * Rows are read and written under this uid, or under "visitor" when no account exists at
     * construction.
     */
    private String uid;
    /**
     * Set only by a successful refresh reply, so onMore does nothing until a refresh has
     * succeeded.
     */
    private boolean hasMore;


    public TravelContractListPresenter(TravelManager travelManager) {
        this.travelManager = travelManager;
        if (this.travelManager.getAccountManager() != null && this.travelManager.getAccountManager().getAccount() != null) {
            this.uid = this.travelManager.getAccountManager().getAccount().getUid();
        } else {
            this.uid = "visitor";
        }
        contracts = new ArrayList<>();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    public void loadLocal() {
        // Reads this uid's cached rows on the task thread; an empty result is dropped and the
        // listener is not called.
        ContractTask task = new ContractTask(OPType.QUERY);
        task.setResultListener(new OnDabaseChangeListener() {
            @Override
            public void onDabaseChanged(final List<TravelTicketInfo> infos) {
                if (infos.size() != 0) {
                    // The task thread hands the rows over; the list is only touched on uiHandler's
                    // thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Appends to whatever the list already holds rather than replacing it.
                            contracts.addAll(infos);
                            uiHandler.sendEmptyMessage(0);
                        }
                    });
                }
            }
        });
        travelManager.getTaskQueue().add(task);
    }

    public void deleteContract(String id) {
        // After deleting, the task re-reads the table and dbChangeListener swaps in the remaining
        // rows.
        ContractTask task = new ContractTask(OPType.DELETE, id);
        task.setResultListener(dbChangeListener);
        travelManager.getTaskQueue().add(task);
    }

    public void onRefresh() {
        loadMode = 0;
        // replyFor ties mode 0 to this request's reply.
        travelManager.loadTravelContracts(timestamp, lastCursorId, loadMode, replyFor(loadMode));
    }

    public void onMore() {
        // Guards load-more until a refresh reply has set hasMore.
        if (!hasMore) {
            return;
        }

        loadMode = 1;
        travelManager.loadTravelContracts(timestamp, lastCursorId, loadMode, replyFor(loadMode));
    }

    /**
     * Each reply is handled in the mode its own request was sent with, so a refresh still pending
     * when load-more starts (or the other way round) is not taken for the other kind of page.
     */
    private NormenexRequestListener<TravelContract> replyFor(final int mode) {
        return new NormenexRequestListener<TravelContract>() {
            @Override
            public void onResponse(TravelContract contract, AttachData attachData, NormenexError error) {
                loadMode = mode;
                TravelContractListPresenter.this.onResponse(contract, attachData, error);
            }
        };
    }

    /**
     * Branches on loadMode, which replyFor sets to the mode of the request this reply answers.
     */
    @Override
    public void onResponse(TravelContract contract, AttachData attachData, NormenexError error) {
        // A null contract counts as failure and is passed to onError with whatever error arrived.
        if (contract != null) {
            if (loadMode == 0) {
                // First refresh: the INSERT task clears this uid's rows and writes the page in one
                // transaction, while the list is replaced right here and the listener told
                // directly, without waiting for the task.
                if (timestamp == 0) {
                    ContractTask task = new ContractTask(OPType.INSERT, contract.getContracts());
                    travelManager.getTaskQueue().add(task);
                    contracts.clear();
                    contracts.addAll(contract.getContracts());
                    if (contracts.size() != 0) {
                        // The last item's cursor id becomes the starting point for the next
                        // load-more request.
                        lastCursorId = contracts.get(contracts.size()-1).getCursorId();
                    }
                    if (listener != null) {
                        listener.onNewDataChanged(contracts);
                    }
                } else {
                    // Later refreshes upsert each item by cursor id; the task then re-reads the
                    // table, and dbChangeListener replaces the list and notifies the listener.
                    ContractTask task = new ContractTask(OPType.UPDATE, contract.getContracts());
                    task.setResultListener(dbChangeListener);
                    travelManager.getTaskQueue().add(task);
                }
                // Keeping the reply's timestamp also makes every later refresh take the update
                // path above.
                timestamp = contract.getTimestamp();
                hasMore = true;
            } else {
                // Load-more hands the new page to onMoreDataChanged as it is; the in-memory list
                // is not extended here.
                List<TravelTicketInfo> infos = contract.getContracts();
                if (infos.size() != 0) {
                    // Only a non-empty page moves the cursor and is written to the table, but an
                    // empty page still reaches the listener.
                    lastCursorId = infos.get(infos.size()-1).getCursorId();
                    ContractTask task = new ContractTask(OPType.ADD_ALL, contract.getContracts());
                    task.setResultListener(dbChangeListener);
                    travelManager.getTaskQueue().add(task);
                }

                if (listener != null) {
                    listener.onMoreDataChanged(infos);
                }
            }
        } else {
            if (listener != null) {
                listener.onError(error);
            }
        }

    }

    //-----------------------------------
    // Inner
    //-----------------------------------
    enum OPType {
        /**
         * Picks which branch runTransaction takes for a ContractTask.
         */
        INSERT, DELETE_ALL, UPDATE, QUERY, ADD_ALL, DELETE;
    }

    public interface OnDataChangeListener{
        void onNewDataChanged(List<TravelTicketInfo> contracts);
        void onMoreDataChanged(List<TravelTicketInfo> newContracts);
        void onError(NormenexError error);
    }

    /**
     * Receives every cached row for the uid, ordered by cursor_id descending, and is called on the
     * task thread.
     */
    public interface OnDabaseChangeListener {
        void onDabaseChanged(List<TravelTicketInfo> contracts);
    }

    /**
     * Runs one database operation for the presenter's uid on the task queue; the constructor used
     * decides whether contracts or contractId is set.
     */
    class ContractTask extends Task {
        private OPType opType;
        private List<TravelTicketInfo> contracts;
        private String contractId;
        private OnDabaseChangeListener resultListener;


        private ContractTask(OPType opType, List<TravelTicketInfo> contracts) {
            super(null);
            this.opType = opType;
            this.contracts = contracts;
        }

        private ContractTask(OPType opType, String contractId) {
            super(null);
            this.opType = opType;
            this.contractId = contractId;
        }

        private ContractTask(OPType opType) {
            super(null);
            this.opType = opType;
        }

        private void setResultListener(OnDabaseChangeListener listener) {
            this.resultListener = listener;
        }

        @Override
        protected Object perform() throws TaskError {
            return runTransaction();
        }

        /**
         * Wraps the chosen operation in one transaction; any exception is printed and gives false,
         * and because setTransactionSuccessful was not reached the transaction rolls back. The
         * database is closed after every run.
         */
        protected Boolean runTransaction() throws TaskError {
            SQLiteDatabase database =travelManager.getSQLiteOpenHelper().getWritableDatabase();
            database.beginTransaction();
            try {
                switch (opType) {
                    case INSERT:
                        insertContracts(database);
                        break;
                    case DELETE_ALL:
                        deleteAllContracts(database);
                        break;
                    case UPDATE:
                        updateContracts(database);
                        break;
                    case QUERY:
                        queryContracts(database);
                        break;
                    case ADD_ALL:
                        addAllContracts(database);
                        break;
                    case DELETE:
                        delete(database, contractId);
                        break;
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                database.endTransaction();
                database.close();
            }
            return true;
        }

        private void insertContracts(SQLiteDatabase database) {
            // Clearing this uid's rows in the same transaction makes this a full replace, and a
            // failure keeps the old rows.
            deleteAllContracts(database);

            ContentValues values;
            for (TravelTicketInfo contract : contracts) {
                values = DbConverter.putTravelContractValue(contract, uid);
                database.insert("travel_contract_list", null, values);
            }
        }

        /**
         * Appends without deleting or re-reading, so the result listener is not called for this
         * operation.
         */
        private void addAllContracts(SQLiteDatabase database) {
            ContentValues values;
            for (TravelTicketInfo contract : contracts) {
                values = DbConverter.putTravelContractValue(contract, uid);
                database.insert("travel_contract_list", null, values);
            }
        }

        private void deleteAllContracts(SQLiteDatabase database) {
            Query query = Query.builder("uid", uid).build();
            database.delete("travel_contract_list", query.where(), query.args());
        }

        private void delete(SQLiteDatabase database, String contractId) {
            Query query = Query.builder("uid", uid)
                    .and("contract_id", contractId)
                    .build();
            database.delete("travel_contract_list", query.where(), query.args());
            // Re-reads the remaining rows so the result listener gets the list without the deleted
            // contract.
            queryContracts(database);
        }

        private void updateContracts(SQLiteDatabase database) {
            ContentValues values;
            for (TravelTicketInfo contract : contracts) {
                values = DbConverter.putTravelContractValue(contract, uid);
                Query.QueryBuilder builder = Query.builder("uid", uid);
                // Rows are matched by uid and cursor_id, not contract id. Example: a reply with
                // cursor ids 7 and 9 where only 9 is stored updates row 9 and inserts 7.
                builder.and("cursor_id", contract.getCursorId());
                Query query = builder.build();
                int result = database.update("travel_contract_list", values, query.where(), query.args());
                if (result == 0) {
                    database.insert("travel_contract_list", null, values);
                }
            }
            // The full re-read after the loop is what the result listener receives.
            queryContracts(database);
        }

        private void queryContracts(SQLiteDatabase database) {
            Query query = Query.builder("uid", uid).build();
            // Highest cursor_id first; each row's value column holds one contract as JSON.
            Cursor cursor = database.query("travel_contract_list", null, query.where(),
                    query.args(), null, null, "cursor_id desc");
            List<TravelTicketInfo> infos = new ArrayList<>();
            int valueIndex = cursor.getColumnIndex("value");
            while (cursor.moveToNext()) {
                String json = cursor.getString(valueIndex);
                TravelTicketInfo info = new Gson().fromJson(json, TravelTicketInfo.class);
                infos.add(info);
            }
            cursor.close();
            // Runs on the task thread while the transaction is still open.
            if (resultListener != null) {
                resultListener.onDabaseChanged(infos);
            }
        }
    }

    private OnDabaseChangeListener dbChangeListener = new OnDabaseChangeListener() {
        @Override
        public void onDabaseChanged(final List<TravelTicketInfo> infos) {
            // Replaces the whole list on the handler's thread, not the task thread, then notifies
            // through uiHandler so onNewDataChanged runs there too.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    contracts.clear();
                    contracts.addAll(infos);
                    uiHandler.sendEmptyMessage(0);
                }
            });
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so that
     * thread needs a Looper; every message, whatever its what, sends the whole list to the
     * listener.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onNewDataChanged(contracts);
            }
        }
    };
}
