/*
 * Stores, deletes, updates and looks up voucher rows through a ContentResolver at the provider's
 * voucher URI. Writes turn a VoucherVo into column values with fillValues. Deletes, updates and
 * queries turn the same kind of object into a where clause with buildSelection, which filters on
 * each field that is not at its unset marker: null strings, -1 for category and status, 0 for
 * depart. An update that matches no row falls back to an insert. The list methods reuse one
 * ContentValues and one Selection2 for every item, and each is reset before it is refilled.
 */
package cn.com.calvelor.www.providers.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import cn.com.calvelor.www.providers.ContextContentProvider;
import cn.com.calvelor.www.providers.vo.VoucherVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoucherDaoImpl implements IVoucherDao{


    /**
     * Supplied by the caller; every provider call in this class goes through it.
     */
    private ContentResolver resolver;

    public VoucherDaoImpl(ContentResolver resolver) {

        this.resolver = resolver;
    }

    @Override
    public void addVoucher(VoucherVo voucher) {

        ContentValues values = new ContentValues();

        fillValues(values,voucher);

        // The Uri returned by insert is ignored, so callers never learn the new row's id.
        resolver.insert(ContextContentProvider.URI_CONTENT_VOUCHER,values);

    }

    @Override
    public void addVouchers(List<VoucherVo> voucher) {
        ContentValues values = new ContentValues();
        for(VoucherVo d : voucher){
           fillValues(values,d);
            resolver.insert(ContextContentProvider.URI_CONTENT_VOUCHER,values);
            // Empties the shared values so the next item starts from an empty set.
            values.clear();
        }
    }

    @Override
    public void removeVoucher(VoucherVo voucher) {

        // The id field is never part of the filter, so this deletes every row that matches the set
        // fields, and that can be more than one row.
        Selection2 selection = new Selection2();

        buildSelection(voucher,selection);

        resolver.delete(ContextContentProvider.URI_CONTENT_VOUCHER,selection.where,selection.args);
    }

    @Override
    public void removeVouchers(List<VoucherVo> voucher) {
        Selection2 selection = new Selection2();
        for(VoucherVo d : voucher){
            // buildSelection clears the shared selection first, so no clause from the previous
            // item carries over.
            buildSelection(d,selection);
            resolver.delete(ContextContentProvider.URI_CONTENT_VOUCHER,selection.where,selection.args);
        }
    }

    @Override
    public void updateVoucher(VoucherVo voucher) {
        ContentValues values = new ContentValues();
        Selection2 selection = new Selection2();

        buildSelection(voucher,selection);
        fillValues(values,voucher);

        // When nothing matched (nbrow 0), the voucher is inserted instead, so this call both
        // updates and inserts.
        int nbrow = resolver.update(ContextContentProvider.URI_CONTENT_VOUCHER,values,selection.where,selection.args);
        if(nbrow == 0){
            addVoucher(voucher);
        }
    }

    @Override
    public void updateVouchers(List<VoucherVo> voucher) {

        ContentValues values = new ContentValues();
        Selection2 selection = new Selection2();

        for(VoucherVo d : voucher){
            // fillValues overwrites all six keys, so the shared values need no clearing between
            // items.
            fillValues(values,d);
            buildSelection(d,selection);
            int nbrow = resolver.update(ContextContentProvider.URI_CONTENT_VOUCHER,values,selection.where,selection.args);
            if(nbrow == 0){
                addVoucher(d);
            }
        }
    }

    @Override
    public List<VoucherVo> findVoucher(VoucherVo voucher) {
        // Stays null, not an empty list, when the cursor is null or holds no rows.
        List<VoucherVo> vouchers = null;

        Selection2 selection = new Selection2();

        buildSelection(voucher,selection);

        String order = "depart_at asc";
        Cursor cursor = resolver.query(ContextContentProvider.URI_CONTENT_VOUCHER,null,selection.where,selection.args,order);
        if(cursor != null){
            if(cursor.getCount() == 0){
                cursor.close();
            }else{
                // Column indexes are looked up once, before the loop, rather than once per row.
                int indexId = cursor.getColumnIndex("_id");
                int indexUid = cursor.getColumnIndex("uid");
                int indexCategory = cursor.getColumnIndex("category");
                int indexStatus = cursor.getColumnIndex("status");
                int indexContractId = cursor.getColumnIndex("contract_id");
                int indexValue = cursor.getColumnIndex("value_str");
                int indexDepart = cursor.getColumnIndex("depart_at");

                vouchers = new ArrayList<>();
                while (cursor.moveToNext()){
                    VoucherVo vo = new VoucherVo();
                    vo.setId(cursor.getLong(indexId));
                    vo.setUid(cursor.getString(indexUid));
                    vo.setCategory(cursor.getInt(indexCategory));
                    vo.setStatus(cursor.getInt(indexStatus));
                    // The contract_id column fills the voucherid field.
                    vo.setVoucherid(cursor.getString(indexContractId));
                    vo.setValue(cursor.getString(indexValue));
                    vo.setDepart(cursor.getLong(indexDepart));
                    vouchers.add(vo);
                }
                cursor.close();
            }
        }
        return vouchers;
    }

    /**
     * Maps each set field to its column name, with numbers turned into strings. For example, uid
     * "a" and category 2, with everything else unset, gives {uid="a", category="2"}.
     */
    private Map<String,String> buildFilterMap(VoucherVo input){
        Map<String,String> filters = new HashMap<>();
        if(input.getUid() != null){
            filters.put("uid",input.getUid());
        }
        if(input.getVoucherid() != null){
            filters.put("contract_id",input.getVoucherid());
        }
        if(input.getCategory() != -1){
            filters.put("category",""+input.getCategory());
        }
        if(input.getStatus() != -1){
            filters.put("status",""+input.getStatus());
        }
        // A depart of 0 counts as unset, so a departure time of exactly 0 cannot be filtered on.
        if(input.getDepart() != 0){
            filters.put("depart_at",""+input.getDepart());
        }
        return filters;
    }

    private void buildSelection(VoucherVo input,Selection2 selection){

        selection.clear();

        Map<String,String> filters = buildFilterMap(input);

        // With no filters, where and args stay null, and the provider call has no selection at
        // all.
        if(filters.size() != 0){
            StringBuilder clause = new StringBuilder();
            List<String> args = new ArrayList<>();

            // HashMap order is not fixed, but each placeholder and its argument are added in the
            // same pass, so they stay aligned. With two filters the clause ends as "uid=? and
            // category=? and ", and removing the last four characters leaves "uid=? and category=?
            // ".
            for(Map.Entry<String,String> entry : filters.entrySet()){
                clause.append(entry.getKey()+"=? and ");
                args.add(entry.getValue());
            }
            // strip the trailing "and "
            clause.delete(clause.length()-4,clause.length());

            String[] array = new String[args.size()];
            selection.where = clause.toString();
            selection.args = args.toArray(array);
        }
    }

    /**
     * Writes all six columns, null strings included. The id is never written, so the provider
     * assigns it.
     */
    private void fillValues(ContentValues values,VoucherVo vo){
        values.put("uid",vo.getUid());
        values.put("category",vo.getCategory());
        values.put("status",vo.getStatus());
        values.put("contract_id",vo.getVoucherid());
        values.put("value_str",vo.getValue());
        values.put("depart_at",vo.getDepart());
    }

    /**
     * A mutable holder for the where string and its argument array, passed to buildSelection and
     * then read by the resolver call.
     */
    class Selection2{
        private String where;
        private String[] args;
        private Selection2(){

        }
        private void clear(){
            where = null;
            args = null;
        }
    }

}
