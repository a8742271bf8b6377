/*
 * Keeps the local SQLite data of the newer screens: the signed-in account, key-value JSON rows
 * keyed by type and user id (order info, city addresses, bicycle info), the config, bus and
 * shuttle tickets, notifications and bicycle lock history. Each method opens the database through
 * db() and builds rows with the table helpers of Db, which own the column layout. Batch writes run
 * in one transaction, so a failure part way rolls the whole batch back. Observable methods wrap
 * the same work in fromCallable and do nothing until subscribed, on whatever scheduler the caller
 * picks.
 */
package cn.com.calvelor.www.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.data.model.BicycleLockHistoryInfo;
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.NotificationBean;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.http.response.ConfigResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * Reads and writes the local store of the newer screens, over the tables Db defines. The plain
 * methods run on the calling thread; the Observable ones run when subscribed.
 */
@Singleton
public class DatabaseHelper {

    /**
     * Values of the data type column of the general table; a location row's type is the prefix
     * plus the city, e.g. "location_Hangzhou".
     */
    private static final String TYPE_ORDER_INFO = "order_info";
    private static final String TYPE_LOCATION_PREFIX = "location_";
    private static final String TYPE_BICYCLE_INFO = "bicycle_info";

    private DbOpenHelper openHelper;
    /**
     * One Gson instance serves all JSON conversions of the general table.
     */
    private Gson gson = new Gson();

    @Inject
    public DatabaseHelper(DbOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    /**
     * SQLiteOpenHelper keeps the opened database, so each call after the first returns the same
     * instance instead of reopening the file.
     */
    private SQLiteDatabase db() {
        return openHelper.getWritableDatabase();
    }

    // ------------------------------------------------------------------------------------------
    // account

    /**
     * The stored account, or null when nobody is signed in.
     */
    public AccountBean getAccountSync() {
        Cursor cursor = db().query(Db.NormenexAccountTable.TABLE_NAME, null, null, null, null, null, null);
        try {
            // Only the first row is read; setAccountSync keeps at most one.
            return cursor.moveToFirst() ? Db.NormenexAccountTable.parseCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the stored account with this one; the table holds the signed-in account only.
     */
    public void setAccountSync(AccountBean accountBean) {
        SQLiteDatabase db = db();
        // Delete and insert share one transaction, so a failing insert leaves the previous account
        // in place rather than an empty table.
        db.beginTransaction();
        try {
            db.delete(Db.NormenexAccountTable.TABLE_NAME, null, null);
            db.insert(Db.NormenexAccountTable.TABLE_NAME, null, Db.NormenexAccountTable.toContentValues(accountBean));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAccount() {
        db().delete(Db.NormenexAccountTable.TABLE_NAME, null, null);
    }

    public Observable<AccountBean> getAccount() {
        // fromCallable defers the query to subscription; RxJava 1 lets it emit null, which is what
        // subscribers get when nobody is signed in.
        return Observable.fromCallable(new Callable<AccountBean>() {
            @Override
            public AccountBean call() {
                return getAccountSync();
            }
        });
    }

    public Observable<AccountBean> setAccount(final AccountBean accountBean) {
        // Emits the same bean that was written, once the write has finished.
        return Observable.fromCallable(new Callable<AccountBean>() {
            @Override
            public AccountBean call() {
                setAccountSync(accountBean);
                return accountBean;
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // key-value rows (normenex_general)

    private void putGeneral(String type, String uid, long timestamp, String json) {
        ContentValues values = new ContentValues();
        values.put(Db.NormenexGeneralTable.COLUMN_DATA_TYPE, type);
        // A null uid is stored as the empty string, which a read with a null uid still finds,
        // since that read does not filter by uid.
        values.put(Db.NormenexGeneralTable.COLUMN_UID, uid == null ? "" : uid);
        values.put(Db.NormenexGeneralTable.COLUMN_TIMESTAMP, timestamp);
        values.put(Db.NormenexGeneralTable.COLUMN_JSON_DATA, json);
        // CONFLICT_REPLACE deletes a row that clashes with the new one on a unique key defined in
        // Db, so a clash replaces the stored row instead of failing the write.
        db().insertWithOnConflict(Db.NormenexGeneralTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void putGeneral(ContentValues values) {
        db().insertWithOnConflict(Db.NormenexGeneralTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The JSON of the row of this type, or null; with a uid only the row of that user.
     */
    private String getGeneral(String type, String uid) {
        // With a null uid only the type filters, so rows of every user match and the first one the
        // cursor returns wins.
        String selection = Db.NormenexGeneralTable.COLUMN_DATA_TYPE + " = ?";
        String[] args = {type};
        if (uid != null) {
            selection += " AND " + Db.NormenexGeneralTable.COLUMN_UID + " = ?";
            args = new String[]{type, uid};
        }
        Cursor cursor = db().query(Db.NormenexGeneralTable.TABLE_NAME, null, selection, args, null, null, null);
        try {
            return cursor.moveToFirst() ? Db.NormenexGeneralTable.parseCursor(cursor)
                    .get(Db.NormenexGeneralTable.COLUMN_JSON_DATA) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A null uid removes the rows of this type for every user; the return is the number of rows
     * deleted.
     */
    private int deleteGeneral(String type, String uid) {
        String selection = Db.NormenexGeneralTable.COLUMN_DATA_TYPE + " = ?";
        String[] args = {type};
        if (uid != null) {
            selection += " AND " + Db.NormenexGeneralTable.COLUMN_UID + " = ?";
            args = new String[]{type, uid};
        }
        return db().delete(Db.NormenexGeneralTable.TABLE_NAME, selection, args);
    }

    public Observable<OrderInfoBean> getOrderInfo(final String uid) {
        return Observable.fromCallable(new Callable<OrderInfoBean>() {
            @Override
            public OrderInfoBean call() {
                String json = getGeneral(TYPE_ORDER_INFO, uid);
                // Emits null when nothing is stored for this type and user.
                return json == null ? null : gson.fromJson(json, OrderInfoBean.class);
            }
        });
    }

    public Observable<Boolean> setOrderInfo(final String uid, final OrderInfoBean orderInfoBean) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The timestamp records when the row was written, not any time inside the order.
                putGeneral(TYPE_ORDER_INFO, uid, System.currentTimeMillis(), gson.toJson(orderInfoBean));
                return true;
            }
        });
    }

    public Observable<Boolean> deleteOrderInfoByUid(final String uid) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True only when at least one row was removed; deleting nothing still completes
                // normally with false.
                return deleteGeneral(TYPE_ORDER_INFO, uid) > 0;
            }
        });
    }

    /**
     * Addresses kept for a city.
     */
    public Observable<List<LocationBean>> getLocation(final String city) {
        return Observable.fromCallable(new Callable<List<LocationBean>>() {
            @Override
            public List<LocationBean> call() {
                // Addresses are read without a uid, so they are shared by all users; a null city
                // gives the key "location_null" through string joining.
                String json = getGeneral(TYPE_LOCATION_PREFIX + city, null);
                List<LocationBean> locations = json == null ? null
                        : gson.<List<LocationBean>>fromJson(json, new TypeToken<List<LocationBean>>() {
                        }.getType());
                // Never emits null: a missing row or stored JSON null gives an empty list.
                return locations == null ? new ArrayList<LocationBean>() : locations;
            }
        });
    }

    public void deleteLocation(String city) {
        // Deletes the city's row for every user, matching how getLocation reads it without a uid.
        deleteGeneral(TYPE_LOCATION_PREFIX + city, null);
    }

    public void setBicycleInfo(String uid, BicycleInfoBean bicycleInfoBean) {
        // Db builds every column of the row here, unlike the other putGeneral form, which sets
        // type, uid, time and JSON itself.
        putGeneral(Db.NormenexGeneralTable.toContentValuesBicycleInfo(uid, bicycleInfoBean));
    }

    /**
     * The bicycle info kept for this user, or null.
     */
    public BicycleInfoBean getBicycleInfo(String uid) {
        // Read with the user's uid, so info stored for another user is not returned.
        String json = getGeneral(TYPE_BICYCLE_INFO, uid);
        return json == null ? null : gson.fromJson(json, BicycleInfoBean.class);
    }

    // ------------------------------------------------------------------------------------------
    // config

    public void setConfig(ConfigResponse configResponse) {
        // Replaces a clashing stored config instead of adding a second row; getConfig reads only
        // the first row.
        db().insertWithOnConflict(Db.NormenexConfigTable.TABLE_NAME, null,
                Db.NormenexConfigTable.toContentValues(configResponse), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ConfigResponse getConfig() {
        Cursor cursor = db().query(Db.NormenexConfigTable.TABLE_NAME, null, null, null, null, null, null);
        try {
            return cursor.moveToFirst() ? Db.NormenexConfigTable.parseCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    // ------------------------------------------------------------------------------------------
    // bus tickets

    /**
     * Stores each ticket under the id of its first date seat, replacing a stored one with the
     * same id. Returns how many were stored.
     */
    public int saveBusTickets(String uid, List<BusTicket> tickets) {
        // count includes only tickets that Db could turn into a row (non-null values) and whose
        // insert did not return -1; e.g. three tickets with one unmappable give 2.
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BusTicket ticket : tickets) {
                ContentValues values = Db.NormenexBusTicketTable.toContentValues(uid, ticket);
                if (values != null && db.insertWithOnConflict(Db.NormenexBusTicketTable.TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            // Reached only when no exception escaped the loop; otherwise endTransaction rolls back
            // every ticket of the call.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Rewrites stored tickets (status, check time, upload mark) and keeps their owner.
     */
    public void updateBusTickets(List<BusTicket> tickets) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BusTicket ticket : tickets) {
                // The row is found by the ticket id inside the built values; a ticket not yet
                // stored updates zero rows and is not inserted.
                ContentValues values = Db.NormenexBusTicketTable.toContentValues(null, ticket);
                if (values != null) {
                    db.update(Db.NormenexBusTicketTable.TABLE_NAME, values,
                            Db.NormenexBusTicketTable.COLUMN_TICKET_ID + " = ?",
                            new String[]{values.getAsString(Db.NormenexBusTicketTable.COLUMN_TICKET_ID)});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Tickets with this status, of this user (any user when uid is null), oldest departure first.
     */
    public List<BusTicket> getBusTickets(String uid, int status) {
        String selection = Db.NormenexBusTicketTable.COLUMN_TICKET_STATUS + " = ?";
        String[] args = {String.valueOf(status)};
        if (uid != null) {
            selection += " AND " + Db.NormenexBusTicketTable.COLUMN_UID + " = ?";
            args = new String[]{String.valueOf(status), uid};
        }
        return queryBusTickets(selection, args);
    }

    /**
     * Tickets of this user with this status departing between first and last (inclusive).
     */
    public List<BusTicket> getBusTickets(String uid, int status, long first, long last) {
        // uid is required here: Android refuses a null selection argument and the query throws.
        // BETWEEN includes both ends, so first 1000 and last 2000 take tickets at 1000 and at
        // 2000.
        return queryBusTickets(Db.NormenexBusTicketTable.COLUMN_UID + " = ? AND "
                        + Db.NormenexBusTicketTable.COLUMN_TICKET_STATUS + " = ? AND "
                        + Db.NormenexBusTicketTable.COLUMN_TICKET_TIME + " BETWEEN ? AND ?",
                new String[]{uid, String.valueOf(status), String.valueOf(first), String.valueOf(last)});
    }

    /**
     * Shared by both getBusTickets forms; builds a new list, empty when nothing matches, never
     * null.
     */
    private List<BusTicket> queryBusTickets(String selection, String[] args) {
        List<BusTicket> tickets = new ArrayList<>();
        Cursor cursor = db().query(Db.NormenexBusTicketTable.TABLE_NAME, null, selection, args, null, null,
                Db.NormenexBusTicketTable.COLUMN_TICKET_TIME + " ASC");
        try {
            while (cursor.moveToNext()) {
                tickets.add(Db.NormenexBusTicketTable.parseCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Deletes the stored tickets with these ticket ids; returns how many went.
     */
    public int deleteBusTicketsByIds(List<String> ticketIds) {
        int count = 0;
        for (String ticketId : ticketIds) {
            // Each id is its own delete outside any transaction, so a failure mid list keeps the
            // deletes already done; an id given twice counts once, e.g. a, a, b all stored give 2.
            count += db().delete(Db.NormenexBusTicketTable.TABLE_NAME,
                    Db.NormenexBusTicketTable.COLUMN_TICKET_ID + " = ?", new String[]{ticketId});
        }
        return count;
    }

    // ------------------------------------------------------------------------------------------
    // shuttle tickets

    public int saveShuttleTickets(String uid, List<ShuttleTicket> tickets) {
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ShuttleTicket ticket : tickets) {
                // A null ticket is skipped and not counted; the count otherwise follows the insert
                // result as in saveBusTickets.
                if (ticket != null && db.insertWithOnConflict(Db.NormenexShuttleTicketTable.TABLE_NAME, null,
                        Db.NormenexShuttleTicketTable.toContentValues(uid, ticket), SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public void updateShuttleTickets(List<ShuttleTicket> tickets) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ShuttleTicket ticket : tickets) {
                ContentValues values = Db.NormenexShuttleTicketTable.toContentValues(null, ticket);
                // As with bus tickets, the ticket id in the built values selects the row, and an
                // unknown id changes nothing.
                db.update(Db.NormenexShuttleTicketTable.TABLE_NAME, values,
                        Db.NormenexShuttleTicketTable.COLUMN_TICKET_ID + " = ?",
                        new String[]{values.getAsString(Db.NormenexShuttleTicketTable.COLUMN_TICKET_ID)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<ShuttleTicket> getShuttleTickets(String uid, int status) {
        String selection = Db.NormenexShuttleTicketTable.COLUMN_TICKET_STATUS + " = ?";
        // With a null uid, tickets of every user with this status match.
        String[] args = {String.valueOf(status)};
        if (uid != null) {
            selection += " AND " + Db.NormenexShuttleTicketTable.COLUMN_UID + " = ?";
            args = new String[]{String.valueOf(status), uid};
        }
        return queryShuttleTickets(selection, args);
    }

    public List<ShuttleTicket> getShuttleTickets(String uid, int status, long first, long last) {
        // Same rules as the bus form: uid must not be null, and both time bounds are inclusive.
        return queryShuttleTickets(Db.NormenexShuttleTicketTable.COLUMN_UID + " = ? AND "
                        + Db.NormenexShuttleTicketTable.COLUMN_TICKET_STATUS + " = ? AND "
                        + Db.NormenexShuttleTicketTable.COLUMN_TICKET_TIME + " BETWEEN ? AND ?",
                new String[]{uid, String.valueOf(status), String.valueOf(first), String.valueOf(last)});
    }

    /**
     * Same shape as queryBusTickets, over the shuttle table.
     */
    private List<ShuttleTicket> queryShuttleTickets(String selection, String[] args) {
        List<ShuttleTicket> tickets = new ArrayList<>();
        Cursor cursor = db().query(Db.NormenexShuttleTicketTable.TABLE_NAME, null, selection, args, null, null,
                Db.NormenexShuttleTicketTable.COLUMN_TICKET_TIME + " ASC");
        try {
            while (cursor.moveToNext()) {
                tickets.add(Db.NormenexShuttleTicketTable.parseCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Counts like deleteBusTicketsByIds: an id that is missing adds 0.
     */
    public int deleteShuttleTicketsByIds(List<String> ticketIds) {
        int count = 0;
        for (String ticketId : ticketIds) {
            count += db().delete(Db.NormenexShuttleTicketTable.TABLE_NAME,
                    Db.NormenexShuttleTicketTable.COLUMN_TICKET_ID + " = ?", new String[]{ticketId});
        }
        return count;
    }

    // ------------------------------------------------------------------------------------------
    // bus lines

    // ------------------------------------------------------------------------------------------
    // stations last chosen per line

    // ------------------------------------------------------------------------------------------
    // notifications

    /**
     * Stores notifications; a refresh (append false) replaces the kept ones.
     */
    public void setNotifications(List<NotificationBean> notifications, boolean append) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The clear runs inside the transaction, so if an insert throws, the old notifications
            // come back with the rollback.
            if (!append) {
                db.delete(Db.NormenexNotificationTable.TABLE_NAME, null, null);
            }
            if (notifications != null) {
                for (NotificationBean notification : notifications) {
                    ContentValues values = Db.NormenexNotificationTable.toContentValues(notification);
                    if (values != null) {
                        // A plain insert returns -1 instead of throwing when a row breaks a table
                        // constraint, so such a notification is skipped and the rest still go in.
                        db.insert(Db.NormenexNotificationTable.TABLE_NAME, null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The kept notifications in the order they were received.
     */
    public List<NotificationBean> getNotifications() {
        // Starts empty, so having no stored notifications gives an empty list, not null.
        List<NotificationBean> notifications = new ArrayList<>();
        Cursor cursor = db().query(Db.NormenexNotificationTable.TABLE_NAME, null, null, null, null, null,
                Db.NormenexNotificationTable.COLUMN_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                notifications.add(Db.NormenexNotificationTable.parseCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return notifications;
    }

    // ------------------------------------------------------------------------------------------
    // bicycle lock history

    public void addBicycleLockHistory(BicycleLockHistoryInfo info) {
        // Each call adds a row; nothing here trims the history, which deleteBicycleLockHistory
        // empties as a whole.
        db().insert(Db.BicycleLockHistoryInfoTable.TABLE_NAME, null, Db.BicycleLockHistoryInfoTable.toContentValues(info));
    }

    public List<BicycleLockHistoryInfo> getBicycleLockHistory() {
        List<BicycleLockHistoryInfo> list = new ArrayList<>();
        Cursor cursor = db().query(Db.BicycleLockHistoryInfoTable.TABLE_NAME,
                new String[]{Db.BicycleLockHistoryInfoTable.COLUMN_JSON_DATA}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(Db.BicycleLockHistoryInfoTable.parseCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteBicycleLockHistory() {
        db().delete(Db.BicycleLockHistoryInfoTable.TABLE_NAME, null, null);
    }

    /**
     * Removes what belongs to a signed-out user: the account, tickets and cached bicycle info.
     */
    public void clearUserData() {
        // The deletes run one by one without a transaction, so each commits alone. Besides the
        // listed data, notifications and the order info of every user go too; config, addresses
        // and lock history stay.
        SQLiteDatabase db = db();
        db.delete(Db.NormenexAccountTable.TABLE_NAME, null, null);
        db.delete(Db.NormenexBusTicketTable.TABLE_NAME, null, null);
        db.delete(Db.NormenexShuttleTicketTable.TABLE_NAME, null, null);
        db.delete(Db.NormenexNotificationTable.TABLE_NAME, null, null);
        deleteGeneral(TYPE_BICYCLE_INFO, null);
        deleteGeneral(TYPE_ORDER_INFO, null);
    }
}
