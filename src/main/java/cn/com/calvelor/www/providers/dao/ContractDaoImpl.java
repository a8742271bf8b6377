/*
 * Reads and writes contract rows through the content resolver, addressing the contract table by
 * URI_CONTENT_CONTRACT. A ContractVo serves as both the data and the probe: toContentValues turns
 * all of its fields into column values, and buildConditions turns its set fields into an equality
 * filter joined with "and". Adding works as insert-then-update: the provider answers a rejected
 * insert with a URI ending in -1, and the row is then overwritten by contract id. delete, update,
 * find and finds build the filter the same way, and an empty filter matches every row.
 */
package cn.com.calvelor.www.providers.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import cn.com.calvelor.www.providers.ContextContentProvider;
import cn.com.calvelor.www.providers.ContextSqliteHelper;
import cn.com.calvelor.www.providers.vo.ContractVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractDaoImpl implements IContractDao {

    private ContentResolver resolver;
    /**
     * Reading this non-constant static field initialises ContextContentProvider, so its static
     * block has filled the URI by the time it is copied here.
     */
    private Uri contractUri = ContextContentProvider.URI_CONTENT_CONTRACT;


    public ContractDaoImpl(ContentResolver contentResolver) {

        this.resolver = contentResolver;
    }


    @Override
    public void add(ContractVo contractVo) {

        ContentValues contentValues = toContentValues(contractVo);
        // The provider appends the new row id, and because contract_id is unique in the contract
        // table, a second insert with the same contract id is rejected.
        Uri uri = resolver.insert(contractUri, contentValues);
        // a failed insert (row id -1) means the row already exists
        if(uri != null && uri.toString().endsWith("-1")) {
            // The update matches on the contract id only, so the stored row is overwritten whatever
            // its category or status.
            resolver.update(contractUri, contentValues, ContextSqliteHelper.ColName.CONTRACT_ID + "=?",
                    new String[]{contractVo.getContractid()});
        }
    }

    @Override
    public void add(List<ContractVo> contractVos) {

        // Each vo goes through add separately, so earlier vos stay written if a later one throws.
        for(ContractVo contractVo : contractVos) {
            add(contractVo);
        }
    }

    @Override
    public void delete(ContractVo contractVo) {

        String where = null;
        String[] selectionArgs = null;

        // For example, uid u1 with category -1 and status 2 gives the where clause "uid=? and
        // status=?" (HashMap order may differ) with args {u1, 2}. Keys and args come from the same
        // iteration, so they stay paired.
        Map<String, String> conditions = buildConditions(contractVo);
        if(conditions.size() != 0) {

            StringBuilder stringBuilder = new StringBuilder();
            selectionArgs = new String[conditions.size()];
            int index = 0;

            for(Map.Entry<String, String> elt : conditions.entrySet()){

                stringBuilder.append(elt.getKey() + "=?").append(" and ");
                selectionArgs[index++] = elt.getValue();
            }

            // Strips the trailing " and ", five characters long, left after the last entry.
            stringBuilder.delete(stringBuilder.length() - " and ".length(), stringBuilder.length());
            where = stringBuilder.toString();
        }

        // When no field is set, where and args stay null, and the provider then deletes every
        // contract row.
        resolver.delete(contractUri, where, selectionArgs);
    }

    @Override
    public void delete(List<ContractVo> contractVos) {

        for (ContractVo contractVo : contractVos) {

            delete(contractVo);
        }
    }

    @Override
    public void update(ContractVo contractVo) {

        String where = null;
        String[] selectionArgs = null;

        // The filter comes from the same vo as the new values, so the matched fields are rewritten
        // with the values they already have.
        Map<String, String> conditions = buildConditions(contractVo);
        if(conditions.size() != 0) {

            StringBuilder stringBuilder = new StringBuilder();
            selectionArgs = new String[conditions.size()];
            int index = 0;

            for(Map.Entry<String, String> elt : conditions.entrySet()){

                stringBuilder.append(elt.getKey() + "=?").append(" and ");
                selectionArgs[index++] = elt.getValue();
            }

            stringBuilder.delete(stringBuilder.length() - " and ".length(), stringBuilder.length());
            where = stringBuilder.toString();
            Log.i("=======update=", "=== " + where);
        }

        // All five columns are written, including the ones used for the match, except a null uid
        // ("any"), which leaves each row's own uid.
        ContentValues contentValues = toContentValues(contractVo);
        if (contractVo.getUid() == null) contentValues.remove(ContextSqliteHelper.ColName.UID);
        // An empty filter writes these values into every contract row.
        resolver.update(contractUri, contentValues, where, selectionArgs);
    }

    @Override
    public void update(List<ContractVo> contractVos) {

        for (ContractVo contractVo : contractVos) {

            update(contractVo);
        }
    }

    @Override
    public ContractVo find(ContractVo contractVo) {

        String selection = null;
        String[] selectionArgs = null;

        // Uses the same filter as delete, so a probe with no set fields matches any row.
        Map<String, String> conditions = buildConditions(contractVo);
        if(conditions.size() != 0) {

            StringBuilder stringBuilder = new StringBuilder();
            selectionArgs = new String[conditions.size()];
            int index = 0;

            for(Map.Entry<String, String> elt : conditions.entrySet()){

                stringBuilder.append(elt.getKey() + "=?").append(" and ");
                selectionArgs[index++] = elt.getValue();
            }

            stringBuilder.delete(stringBuilder.length() - " and ".length(), stringBuilder.length());
            selection = stringBuilder.toString();
        }

        // A null projection returns all columns, so each getColumnIndex call below finds its
        // column.
        Cursor cursor = resolver.query(contractUri, null, selection == null ? null : selection.toString(), selectionArgs, null);
        if(cursor != null) {

            // With no rows, the cursor is closed and the method falls through to return null.
            if(cursor.getCount() == 0) {
                cursor.close();
            }
            else if(cursor.moveToFirst()) {

                int uidIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.UID);
                int contractidIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.CONTRACT_ID);
                int categoryIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.CATEGORY);
                int statusIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.STATUS);
                int valueIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.VALUE_STR);

                // Only the first row is read, because the body closes the cursor and returns on
                // its first pass.
                do {

                    ContractVo result = new ContractVo();
                    result.setUid(cursor.getString(uidIndex));
                    result.setContractid(cursor.getString(contractidIndex));
                    // category and status are read as ints, and the contract table stores them as
                    // integers that default to 0.
                    result.setCategory(cursor.getInt(categoryIndex));
                    result.setStatus(cursor.getInt(statusIndex));
                    result.setValue(cursor.getString(valueIndex));

                    cursor.close();
                    return result;

                } while (cursor.moveToNext());
            }
        }

        return null;
    }

    @Override
    public List<ContractVo> finds(ContractVo contractVo) {

        String selection = null;
        String[] selectionArgs = null;

        Map<String, String> conditions = buildConditions(contractVo);
        if(conditions.size() != 0) {

            StringBuilder stringBuilder = new StringBuilder();
            selectionArgs = new String[conditions.size()];
            int index = 0;

            for(Map.Entry<String, String> elt : conditions.entrySet()){

                stringBuilder.append(elt.getKey() + "=?").append(" and ");
                selectionArgs[index++] = elt.getValue();
            }

            stringBuilder.delete(stringBuilder.length() - " and ".length(), stringBuilder.length());
            selection = stringBuilder.toString();
        }

        Cursor cursor = resolver.query(contractUri, null, selection == null ? null : selection.toString(), selectionArgs, null);
        if(cursor != null) {

            // An empty result gives null rather than an empty list, so callers must check for
            // null.
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {

                int uidIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.UID);
                int contractidIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.CONTRACT_ID);
                int categoryIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.CATEGORY);
                int statusIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.STATUS);
                int valueIndex = cursor.getColumnIndex(ContextSqliteHelper.ColName.VALUE_STR);

                List<ContractVo> contractVos = new ArrayList<>();
                // A fresh cursor sits before the first row, so moveToNext visits every row,
                // including the first.
                while (cursor.moveToNext()) {

                    ContractVo result = new ContractVo();
                    result.setUid(cursor.getString(uidIndex));
                    result.setContractid(cursor.getString(contractidIndex));
                    result.setCategory(cursor.getInt(categoryIndex));
                    result.setStatus(cursor.getInt(statusIndex));
                    result.setValue(cursor.getString(valueIndex));

                    contractVos.add(result);
                }

                cursor.close();
                return contractVos;
            }
        }

        return null;
    }


    /**
     * Puts all five fields, nulls included, and uid must be non-null for an insert because the
     * column is NOT NULL.
     */
    private ContentValues toContentValues(ContractVo contractVo) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(ContextSqliteHelper.ColName.UID, contractVo.getUid());
        contentValues.put(ContextSqliteHelper.ColName.CONTRACT_ID, contractVo.getContractid());
        contentValues.put(ContextSqliteHelper.ColName.CATEGORY, contractVo.getCategory());
        contentValues.put(ContextSqliteHelper.ColName.STATUS, contractVo.getStatus());
        contentValues.put(ContextSqliteHelper.ColName.VALUE_STR, contractVo.getValue());

        return contentValues;
    }

    // null fields and -1 numbers are left out of the match
    private Map<String, String> buildConditions(ContractVo contractVo) {

        // For example, a vo with contractid c9, uid null, and category and status -1 yields
        // {contract_id: c9}. Numbers are bound as strings, and SQLite applies numeric affinity
        // when comparing them with the integer columns.
        Map<String, String> conditions = new HashMap<>();

        if(contractVo.getUid() != null) {
            conditions.put(ContextSqliteHelper.ColName.UID, contractVo.getUid());
        }

        if(contractVo.getContractid() != null) {
            conditions.put(ContextSqliteHelper.ColName.CONTRACT_ID, contractVo.getContractid());
        }

        if(contractVo.getCategory() != -1) {
            conditions.put(ContextSqliteHelper.ColName.CATEGORY, contractVo.getCategory() + "");
        }

        if(contractVo.getStatus() != -1) {
            conditions.put(ContextSqliteHelper.ColName.STATUS, contractVo.getStatus() + "");
        }

        return conditions;
    }
}
