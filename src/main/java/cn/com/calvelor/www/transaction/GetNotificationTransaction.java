/*
 * Reads all notifications of one user from notification_list, newest time first, into a
 * NotificationList, converting each row with DbConverter.getNotification. The reads run inside a
 * transaction that is ended without a commit. An exception is printed, and the rows read so far
 * are returned instead of being thrown.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.model.Notification;
import cn.com.calvelor.www.model.NotificationList;
import cn.com.calvelor.www.persist.DbConverter;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class GetNotificationTransaction extends Task<NotificationList> {

  private SQLiteOpenHelper openHelper;
  private String uid;

  public GetNotificationTransaction(String uid, SQLiteOpenHelper openHelper,
      TaskListener<NotificationList> listener) {
    super(listener);
    this.openHelper = openHelper;
    this.uid = uid;
  }

  @Override
  protected NotificationList perform() throws TaskError {
    Cursor c = null;
    // Built before the query, so an empty table or a failure still yields a non-null
    // NotificationList.
    NotificationList resultList = new NotificationList();
    SQLiteDatabase db = openHelper.getReadableDatabase();
    db.beginTransaction();
    try {
      Query selection = Query.builder("uid", uid).build();
      c = db
          .query("notification_list", null, selection.where(), selection.args(), null, null, "time DESC");
      while (c.moveToNext()) {
        Notification temp = DbConverter.getNotification(c);
        resultList.getNotifications().add(temp);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }
      // The transaction wraps only reads, so ending it unmarked rolls back nothing of value.
      db.endTransaction();
      db.close();
    }
    return resultList;
  }

}
