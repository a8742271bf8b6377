/*
 * Saves a user's notifications that are not already stored and leaves existing ones untouched. In
 * one write transaction, each notification is looked up in notification_list by uid, id and type,
 * and is inserted through DbConverter only when no row matches. A null list counts as success. An
 * exception is printed, the transaction rolls back, and false is returned.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.com.calvelor.www.model.Notification;
import cn.com.calvelor.www.model.NotificationList;
import cn.com.calvelor.www.persist.DbConverter;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class UpdateNotificationTransaction extends Task<Boolean> {

    private SQLiteOpenHelper helper;
    private NotificationList notificationList;
    private int type;
    private String uid;

    public UpdateNotificationTransaction(NotificationList notificationList, int type,
            String uid, SQLiteOpenHelper helper, TaskListener<Boolean> listener) {
        super(listener);
        this.helper = helper;
        this.uid = uid;
        this.notificationList = notificationList;
        this.type = type;
    }

    @Override
    protected Boolean perform() throws TaskError {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = null;
        db.beginTransaction();
        try {
            // A null list commits an empty transaction and reports true.
            if (notificationList == null) {
                db.setTransactionSuccessful();
                return true;
            }

            for (Notification message : notificationList.getNotifications()) {
                String id = message.getId();
                // A notification without an id is keyed by its time, so time 1234 gives id "1234".
                // Two id-less notifications with the same time and type count as one.
                if (TextUtils.isEmpty(id)) {
                    id = String.valueOf(message.getTime());
                }
                Query query = Query.builder("uid", uid).and("id", id)
                        .and("type", message.getType()).build();

                c = db.query("notification_list", null, query.where(), query.args(), null, null,
                        null);

                // This is only an existence check; a matching row is not updated with the new
                // message's contents.
                if (!c.moveToFirst()) { // insert
                    db.insert("notification_list", null,
                            DbConverter.putNotificationValues(uid, message));
                }

                // The cursor is closed on every pass so only one is open at a time; finally closes
                // the last one if an exception stops the loop.
                c.close();
            }

            db.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
            db.close();
        }

        return false;
    }

}
