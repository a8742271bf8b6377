/*
 * Loads up to 20 of a user's ContractMulti records from contract_multi_list inside
 * BaseTransaction, decoding each row's JSON with Gson and logging how long the query took. Rows
 * are ordered by status ascending, then by type and cursor_id descending. Rows whose JSON text is
 * null are skipped. An empty list means no rows matched, while null comes only from error.
 */
package cn.com.calvelor.www.transaction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.persist.DbConverter;

import com.google.gson.Gson;

import java.util.ArrayList;

import yolu.tools.log.L;
import yolu.tools.storm.Query;
import yolu.tools.task.TaskListener;

public class GetContractMultiTransaction extends BaseTransaction<ArrayList<ContractMulti>> {


    public GetContractMultiTransaction(String uid, SQLiteOpenHelper openHelper,
            JsonManager jsonManager, TaskListener<ArrayList<ContractMulti>> listener) {
        super(uid, openHelper, jsonManager, listener);
    }

    @Override
    protected ArrayList<ContractMulti> performTransaction(SQLiteDatabase db) throws Exception {
        Cursor cursor = null;
        try
        {
            long begin = System.currentTimeMillis();
            L.get().d("sql begin:" + begin);

            ArrayList<ContractMulti> list=new ArrayList<ContractMulti>();

            final Query suery = Query.builder("uid",uid).build();

            // The final "20" is the LIMIT, so only the first 20 rows in this order are read, e.g.
            // 35 stored rows give a list of 20.
            cursor =  db.query("contract_multi_list", null, suery.where(), suery.args(), null, null,
                    "status ASC , type DESC , cursor_id DESC", "20");

            {
                Gson gson=new Gson();

                // moveToFirst followed by do-while visits each row once and skips the loop
                // entirely when the cursor is empty.
                if(cursor.moveToFirst())
                {
                    do
                    {
                        // Whatever getTicketValues returns is parsed by Gson as ContractMulti
                        // JSON; a null result leaves that row out of the list.
                        String ticketValues = DbConverter.getTicketValues(cursor);
                        if(ticketValues !=null)
                        {
                            list.add(gson.fromJson(ticketValues,ContractMulti.class));
                        }

                    } while(cursor.moveToNext());
                }
            }

            long end = System.currentTimeMillis();
            // Logs the elapsed milliseconds between the two timestamps, e.g. a begin of 1000 and
            // an end of 1045 give used:45.
            L.get().d("sql end:" + end + ", used:" + (end - begin));
            return list;
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

    }

    @Override
    protected ArrayList<ContractMulti> error(Exception e) {
        return null;
    }
}
