/*
 * Loads all of a user's TicketContractInfo entries from ticket_list, highest cursor_id first,
 * decoding each row's JSON with Gson. Rows whose JSON text is null are skipped. The result is an
 * empty list when no rows match and null when an exception occurs.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.model.TicketContractInfo;
import cn.com.calvelor.www.persist.DbConverter;

import com.google.gson.Gson;

import java.util.ArrayList;

import yolu.tools.storm.Query;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class GetTicketTransaction extends Task<ArrayList<TicketContractInfo>> {

  private SQLiteOpenHelper dbHelper;
  private String userId;
  private JsonManager manager;

  public GetTicketTransaction(String userId, SQLiteOpenHelper dbHelper,JsonManager manager,
      TaskListener<ArrayList<TicketContractInfo>> listener) {
    super(listener);
    this.dbHelper = dbHelper;
    this.userId = userId;
    this.manager=manager;
  }

  @Override
  protected ArrayList<TicketContractInfo> perform() throws TaskError {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    Cursor c = null;
    ArrayList<TicketContractInfo> list = new ArrayList<TicketContractInfo>();
    // The transaction only groups the reads; it ends without setTransactionSuccessful, which
    // discards nothing because nothing is written.
    database.beginTransaction();
    try {
      Query selection = Query.builder("uid", userId).build();
      c = database
          .query("ticket_list", null, selection.where(), selection.args(), null, null, "cursor_id DESC");

      while (c.moveToNext()) {
        // A null value from getTicketValues leaves that row out, so the list can be shorter than
        // the row count.
        String values = DbConverter.getTicketValues(c);
        Gson gson=new Gson();
        if (values != null){
          list.add(gson.fromJson(values, TicketContractInfo.class));
        }
      }
      // Returning here still runs the finally block, so the cursor and database close before the
      // list reaches the caller.
      return list;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
        if (c != null && !c.isClosed()) {
            c.close();
        }

      database.endTransaction();
      database.close();
    }
      // Reached only after an exception has been caught and printed, so null marks a failure while
      // an empty list means no rows.
      return null;
  }

}
