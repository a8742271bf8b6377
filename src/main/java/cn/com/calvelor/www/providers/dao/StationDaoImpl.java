/*
 * Stores station rows through the content resolver at URI_CONTENT_STATION. delete and update
 * identify a row by four fields, uid, line id, category and type, which they bind as selection
 * arguments. update writes only value_str and falls back to an insert when no row matched, so it
 * acts as an upsert. queryData matches on uid, line id and category only, so it returns one result
 * per stored row of any type.
 */
package cn.com.calvelor.www.providers.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import cn.com.calvelor.www.providers.ContextContentProvider;
import cn.com.calvelor.www.providers.ContextSqliteHelper;
import cn.com.calvelor.www.providers.vo.StationVo;

import java.util.ArrayList;
import java.util.List;

public class StationDaoImpl implements IStationDao {

    private ContentResolver resolver;


    public StationDaoImpl(ContentResolver contentResolver) {

        this.resolver = contentResolver;
    }

    @Override
    public void addData(List<StationVo> stationVos) {

        ContentValues contentValues = new ContentValues();

        // Inserts each station separately without a duplicate check; updateData is the path that
        // avoids duplicate rows.
        for(StationVo stationVo : stationVos) {
            addData(stationVo);
        }
    }

    @Override
    public void addData(StationVo stationVo) {

        ContentValues contentValues = new ContentValues();

        // All five columns are written, and uid and line id are NOT NULL in the station table, so
        // a null in either makes the provider's insert fail.
        contentValues.put(ContextSqliteHelper.ColName.UID, stationVo.getUid());
        contentValues.put(ContextSqliteHelper.ColName.LINE_ID, stationVo.getLineId());
        contentValues.put(ContextSqliteHelper.ColName.TYPE, stationVo.getType());
        contentValues.put(ContextSqliteHelper.ColName.CATEGORY, stationVo.getCategory());
        contentValues.put(ContextSqliteHelper.ColName.VALUE_STR, stationVo.getValue());

        resolver.insert(ContextContentProvider.URI_CONTENT_STATION, contentValues);

        contentValues.clear();
    }

    @Override
    public void deleteData(StationVo stationVo) {

        String splitLetter = "=?";
        StringBuilder where = new StringBuilder();
        where.append(ContextSqliteHelper.ColName.UID).append(splitLetter).append(" and ").
                append(ContextSqliteHelper.ColName.LINE_ID).append(splitLetter).append(" and ").
                append(ContextSqliteHelper.ColName.CATEGORY).append(splitLetter).append(" and ").
                append(ContextSqliteHelper.ColName.TYPE).append(splitLetter);

        String[] args = null;
        // Every field is matched, type included. Android rejects a null bind argument, so uid and
        // line id must be set; for example, uid u1, line l2, category 1 and type 0 bind {u1, l2,
        // 1, 0}.
        args = new String[]{ stationVo.getUid(), stationVo.getLineId(), stationVo.getCategory() + "", stationVo.getType() + ""};

        resolver.delete(ContextContentProvider.URI_CONTENT_STATION, where.toString(), args);

    }

    @Override
    public void updateData(List<StationVo> stationVos) {

        // The args array and the ContentValues are reused across the loop, and each pass
        // overwrites all four args and the single value_str entry, so nothing carries over between
        // stations.
        String[] args = {"", "", "", ""};
        ContentValues contentValues = new ContentValues();

        for(StationVo stationVo : stationVos) {

            args[0] = stationVo.getUid();
            args[1] = stationVo.getLineId();
            args[2] = stationVo.getCategory() + "";
            args[3] = stationVo.getType() + "";

            contentValues.put(ContextSqliteHelper.ColName.VALUE_STR, stationVo.getValue());

            // Only value_str changes, while the four key fields serve as the match.
            int count = resolver.update(ContextContentProvider.URI_CONTENT_STATION, contentValues,
                    "uid=? and line_id=? and category=? and type=?", args);
            // nothing updated: insert as a new row
            if(count == 0 || count == -1) {
                addData(stationVo);
            }
        }
    }

    @Override
    public void updateData(StationVo stationVo) {

        String[] args = {"", "", "", ""};
        args[0] = stationVo.getUid();
        args[1] = stationVo.getLineId();
        args[2] = stationVo.getCategory() + "";
        args[3] = stationVo.getType() + "";

        ContentValues contentValues = new ContentValues();
        contentValues.put(ContextSqliteHelper.ColName.VALUE_STR, stationVo.getValue());

        // The count covers every matching row, so several rows sharing the same key all get the
        // new value.
        int count = resolver.update(ContextContentProvider.URI_CONTENT_STATION, contentValues,
                "uid=? and line_id=? and category=? and type=?", args);
        // nothing updated: insert as a new row
        if(count == 0 || count == -1) {
            addData(stationVo);
        }
    }

    @Override
    public List<StationVo> queryData(StationVo stationVo) {

        String[] args = {"", "", ""};
        args[0] = stationVo.getUid();
        args[1] = stationVo.getLineId();
        args[2] = stationVo.getCategory() + "";

        // type is not in the filter, so rows of every type for this uid, line and category come
        // back.
        Cursor cursor = resolver.query(ContextContentProvider.URI_CONTENT_STATION, null,
                "uid=? and line_id=? and category=?", args, null);

        if(cursor != null) {

            // With no rows, the cursor is closed and the method returns null rather than an empty
            // list.
            if(cursor.getCount() == 0) {

                cursor.close();
            }
            else {

                List<StationVo> stationVos = new ArrayList<>();
                int valueIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.VALUE_STR);
                int typeIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.TYPE);

                while (cursor.moveToNext()) {

                    // Each result is a copy of the probe vo with value and type read from the row.
                    StationVo result = stationVo.clone();
                    result.setValue(cursor.getString(valueIndex));
                    result.setType(cursor.getInt(typeIndex));

                    stationVos.add(result);
                }

                cursor.close();
                return stationVos;
            }
        }

        // This null is also returned when the resolver gives no cursor.
        return null;
    }

}
