/*
 * Keeps the user's trip history, a mix of ContractMulti and ShuttleTicket entries, in one
 * in-memory list backed by the history_contract_list table. Remote pages arrive through
 * onResponse, which replaces the list on a first page and appends on later pages, then mirrors the
 * change into the table. loadFromDb fills the list from the table, and updateData swaps one entry
 * by cursor id. All table work is wrapped in a DbOperation and queued as a DbTask on the contract
 * manager's task queue, while the idle flag allows one remote request at a time.
 */
package cn.com.calvelor.www.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.HistoryContractList;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.persist.DbConverter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskQueue;

public class HistoryContractPresenter implements NormenexRequestListener<HistoryContractList> {

    /**
     * historyItems is the presenter's own live list; busContractNewItem is the size of the latest
     * remote page, 0 when none arrived, and -1 for notifications from the cache or from an update.
     */
    public static interface OnDataResultListener {
        void onDataChanged(SourceType sourceType, List<Object> historyItems, NormenexError error, int busContractNewItem);
    }


    public static enum SourceType {
        FRESHEN,
        MORE,
        CACHE
    }

    /**
     * timestamp, cursorId and pageMode are sent with each getTicketRecords call; cursorId holds
     * the cursor of the last entry received from the network or loaded from the table.
     */
    private long timestamp;
    private long cursorId;
    private int pageMode;


    private Context appContext;
    private OnDataResultListener dataListener;
    private ContractManager contractManager;
    private List<Object> items = new LinkedList<Object>();

    /**
     * False from the start of a remote request until onResponse finishes; while false, further
     * remote loads are ignored.
     */
    private boolean idle = true;
    private SourceType sourceType;
    /**
     * Any message sent here tells the listener the list changed, as a CACHE source with no error
     * and -1 as the new-item count.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (null != dataListener) {
                dataListener.onDataChanged(SourceType.CACHE, items, null, -1);
            }
        }
    };


    public HistoryContractPresenter(Context context) {
        this.appContext = context.getApplicationContext();
        this.contractManager = ((NormenexApplication) appContext).getContractManager();
    }

    /**
     * The listener is replaced even when no account is signed in, though then nothing is loaded
     * and no callback follows.
     */
    public void loadLocalData(OnDataResultListener dataListener) {
        this.dataListener = dataListener;
        loadFromDb();
    }

    public void loadRemoteNewData(OnDataResultListener dataListener) {
        if (!idle) return;
        idle = false;

        // A refresh resets the timestamp but sends the cursorId left by the last load, whether
        // that came from the table or the network.
        timestamp = 0L;
        pageMode = 0;
        sourceType = SourceType.FRESHEN;
        this.dataListener = dataListener;
        contractManager.getTicketRecords(cursorId, timestamp, pageMode, this);
    }

    public void loadRemoteMoreData(OnDataResultListener dataListener) {
        if (!idle) return;
        idle = false;

        // Load-more keeps both the timestamp and the cursor from the last reply.
        pageMode = 1;
        sourceType = SourceType.MORE;
        this.dataListener = dataListener;
        contractManager.getTicketRecords(cursorId, timestamp, pageMode, this);
    }

    /**
     * Finds the entry with the same cursor id, puts forUpdate in its place, notifies the listener
     * and rewrites that one row in the table. Objects of other types give cursor id 0 and are
     * ignored; if no entry matches, nothing changes.
     */
    public void updateData(Object forUpdate) {
        if (forUpdate == null) return;

        long updateCursorId = cursorIdOf(forUpdate);
        if (updateCursorId == 0) return;

        int size = items.size();
        for (int i = 0; i < size; i++) {
            long cursorId = cursorIdOf(items.get(i));
            if (updateCursorId == cursorId) {
                items.remove(i);
                items.add(i, forUpdate);

                if (null != dataListener)
                    dataListener.onDataChanged(SourceType.CACHE, items, null, -1);


                List<Object> updateItems = new ArrayList<>();
                updateItems.add(forUpdate);
                updateHistory(updateItems);
                return;
            }
        }
    }

    @Override
    public void onResponse(HistoryContractList object, AttachData attachData, NormenexError error) {
        List<Object> contracts;
        if (object != null) {
            contracts = object.getContracts();
        } else {
            contracts = null;
        }

        int busContractNewItem = 0;
        // An empty or missing page leaves the list, the cursor and the table untouched, but the
        // listener is still called with the error and idle is reset.
        if (null != contracts && contracts.size() != 0) {
            busContractNewItem = contracts.size();
            timestamp = object.getTimestamp();
            // The last entry of the page supplies the cursor for the next page.
            setNextCursor(object.getContracts().get(object.getContracts().size() - 1));
            // pageMode 0 means refresh, so the list and this user's table rows are replaced;
            // otherwise the page is added after the existing entries and rows.
            if (pageMode == 0) {
                items.clear();
                items.addAll(contracts);
                replaceHistory(object.getContracts());
            } else {
                items.addAll(contracts);
                appendHistory(object.getContracts());
            }
        }
        if (null != dataListener)
            dataListener.onDataChanged(sourceType, items, error, busContractNewItem);

        idle = true;
    }


    /**
     * Returns 0 for any object that is neither a ContractMulti nor a ShuttleTicket.
     */
    private long cursorIdOf(Object ticket) {
        long cursorId = 0;
        if (ticket instanceof ContractMulti)
            cursorId = ((ContractMulti) ticket).getCursorId();
        else if (ticket instanceof ShuttleTicket) {
            cursorId = ((ShuttleTicket) ticket).getCursorId();
        }
        return cursorId;
    }


    /**
     * Writes are skipped when no account is signed in, since every row is keyed by the user's uid.
     */
    private void replaceHistory(List<Object> contracts) {
        String uid = currentUid();
        if (uid == null) return;

        HistoryWriter historyWriter = new HistoryWriter();
        historyWriter.setItems(contracts);
        historyWriter.setUid(uid);
        runTask(historyWriter);
    }

    private void appendHistory(List<Object> contracts) {
        String uid = currentUid();
        if (uid == null) return;

        HistoryWriter historyWriter = new HistoryWriter();
        historyWriter.setItems(contracts);
        // Without this the writer stays in its default new mode and would delete the user's rows
        // before inserting.
        historyWriter.setMode(historyWriter.addMode);
        historyWriter.setUid(uid);
        runTask(historyWriter);
    }


    private void updateHistory(List<Object> contracts) {
        String uid = currentUid();
        if (uid == null) return;


        HistoryUpdater historyUpdater = new HistoryUpdater();
        historyUpdater.setItems(contracts);
        historyUpdater.setUid(uid);
        runTask(historyUpdater);
    }

    private void loadFromDb() {
        final String uid = currentUid();
        if (uid == null) return;

        LocalLoader localLoader = new LocalLoader();
        localLoader.setUid(uid);
        localLoader.setCallback(new LoadCallback() {
            @Override
            public void onLoaded(final List<Object> historyItems) {
                // The loader runs on the task queue's thread; the list and the cursor are only
                // changed on the main looper, where the UI and the network replies use them.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are read in descending cursor_id order, so the last item has the
                        // lowest cursor, which becomes the cursor for the next remote page. For
                        // example, cursors 30, 20 and 10 leave cursorId at 10.
                        if (historyItems.size() != 0) {
                            setNextCursor(historyItems.get(historyItems.size() - 1));

                            items.clear();
                            items.addAll(historyItems);

                        }
                        //没有数据时，也应该通知
                        mainHandler.sendEmptyMessage(0);
                    }
                });
            }
        });
        runTask(localLoader);
    }

    /**
     * Wraps the operation in a DbTask and queues it; the operation's execute runs inside the
     * task's perform.
     */
    private void runTask(DbOperation dbOperation) {
        TaskQueue taskQueue = contractManager.getTaskQueue();
        DbTask dbTask = new DbTask();
        dbTask.setOperation(dbOperation);
        taskQueue.add(dbTask);
    }

    private String currentUid() {
        Account account = ((NormenexApplication) appContext).getAccountManager().getAccount();
        return null == account ? null : account.getUid();
    }

    private void setNextCursor(Object ticket) {
        if (ticket instanceof ContractMulti) {
            cursorId = ((ContractMulti) ticket).getCursorId();
        } else if (ticket instanceof ShuttleTicket) {
            cursorId = ((ShuttleTicket) ticket).getCursorId();
        }
    }


    /**
     * Adapts a DbOperation to the task queue: perform runs the operation when one is set and
     * returns TRUE either way.
     */
    class DbTask extends Task<Boolean> {
        private DbOperation operation;

        private DbTask() {
            super(null);
        }

        private void setOperation(DbOperation operation) {
            this.operation = operation;
        }

        @Override
        protected Boolean perform() throws TaskError {
            if (operation != null) {
                operation.execute();
            }
            return Boolean.TRUE;
        }
    }

    /**
     * One unit of table work for a single user; setUid must be called before execute, as every
     * query is keyed by it.
     */
    interface DbOperation {
        void setUid(String uid);

        void execute();
    }

    /**
     * Inserts the given entries as rows for one user. In the default new mode it first deletes all
     * of that user's rows, so the table ends up holding exactly this page; in add mode rows are
     * only inserted.
     */
    class HistoryWriter implements DbOperation {

        final String newMode = "new";
        final String addMode = "add";

        private String uid;

        private List<Object> items;

        private String mode = newMode;


        private void setMode(String mode) {
            this.mode = mode;
        }

        private void setItems(List<Object> items) {
            this.items = items;
        }

        @Override
        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public void execute() {
            SQLiteDatabase db = contractManager.getOpenHelper().getWritableDatabase();
            if (newMode.equals(mode)) {
                deleteByUid(db);
            }
            insertAll(db);
        }

        private void deleteByUid(SQLiteDatabase db) {
            db.delete("history_contract_list", "uid=?", new String[]{uid});
        }

        private void insertAll(SQLiteDatabase db) {
            // Entries of any other type produce no values and are skipped.
            for (Object ticket : items) {
                ContentValues values = null;
                if (ticket instanceof ContractMulti)
                    values = DbConverter.putHistoryContract((ContractMulti) ticket, uid);
                else if (ticket instanceof ShuttleTicket)
                    values = DbConverter.putHistoryContract((ShuttleTicket) ticket, uid);
                if (null != values) {
                    db.insert("history_contract_list", null, values);
                }
            }
        }
    }

    /**
     * Rewrites the stored row of each entry, matched by uid and cursor_id, with freshly converted
     * values; an entry of an unknown type is skipped, and an entry with no matching row changes
     * nothing.
     */
    class HistoryUpdater implements DbOperation {

        private String uid;

        private List<Object> items;

        private void setItems(List<Object> items) {
            this.items = items;
        }

        @Override
        public void setUid(String uid) {
            this.uid = uid;
        }


        @Override
        public void execute() {
            SQLiteDatabase db = contractManager.getOpenHelper().getWritableDatabase();
            for (Object ticket : items) {
                String where = "uid=? and cursor_id=?";
                String cursorId = "";
                ContentValues values = null;
                String[] whereArgs = new String[2];
                if (ticket instanceof ContractMulti) {
                    values = DbConverter.putHistoryContract((ContractMulti) ticket, uid);
                    cursorId = ((ContractMulti) ticket).getCursorId() + "";
                } else if (ticket instanceof ShuttleTicket) {
                    values = DbConverter.putHistoryContract((ShuttleTicket) ticket, uid);
                    cursorId = ((ShuttleTicket) ticket).getCursorId() + "";
                }
                whereArgs[0] = uid;
                whereArgs[1] = cursorId;
                if (null != values) {
                    db.update("history_contract_list", values, where, whereArgs);
                }
            }
        }
    }

    /**
     * Reads this user's rows with the highest cursor first and turns each back into an object
     * using the class name in the type column; rows of any other type are dropped. The callback
     * always gets a list, which is empty when nothing was found.
     */
    class LocalLoader implements DbOperation {
        private LoadCallback callback;
        private String uid;

        private void setCallback(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public void execute() {
            SQLiteDatabase db = contractManager.getOpenHelper().getReadableDatabase();
            Cursor cursor = db.query("history_contract_list", null, "uid=?", new String[]{uid}, null, null, "cursor_id desc");
            List<Object> items = new LinkedList<>();
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    int valueColumn = cursor.getColumnIndex("value");
                    int typeColumn = cursor.getColumnIndex("type");

                    Gson gson = new Gson();

                    while (cursor.moveToNext()) {
                        String clazzName = cursor.getString(typeColumn);
                        String json = cursor.getString(valueColumn);
                        Object obj = null;
                        if ("ContractMulti".equals(clazzName)) {
                            obj = gson.fromJson(json, ContractMulti.class);
                            items.add(obj);
                        } else if ("ShuttleTicket".equals(clazzName)) {
                            obj = gson.fromJson(json, ShuttleTicket.class);
                            items.add(obj);
                        }

                    }
                }
                // The cursor is closed whenever it is not null, including when it holds no rows.
                cursor.close();
            }
            if (callback != null) {
                callback.onLoaded(items);
            }
        }
    }

    interface LoadCallback {
        void onLoaded(List<Object> historyItems);
    }


}
