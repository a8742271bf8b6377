/*
 * Opens the app database at schema version 3 and creates all of its tables from the CREATE strings
 * defined in Db. On a fresh install, onCreate builds every table in one transaction. For an
 * existing database below version 3, SQLiteOpenHelper calls onUpgrade instead, which builds the
 * same table set only when the old version is 1. The class is injected as a singleton, so the app
 * shares one helper and one open database.
 */
package cn.com.calvelor.www.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.OldVersionAccountBean;
import cn.com.calvelor.www.di.ContextLife;
import cn.com.calvelor.www.util.LogUtil;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 数据库操作类
 */
@Singleton
public class DbOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "normenex_app.db";

    public static final int DATABASE_VERSION = 3;

    /**
     * The null cursor factory means default cursors are used. SQLiteOpenHelper compares
     * DATABASE_VERSION with the stored version when the database is first opened, and then calls
     * onCreate or onUpgrade.
     */
    @Inject
    public DbOpenHelper(@ContextLife Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    /**
     * Runs only when the database file does not exist yet, so every table is created together at
     * the current schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        initNewTabs(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table set is created only when upgrading from version 1. The statements are plain
        // CREATE TABLE without IF NOT EXISTS, so running them on a database that already has these
        // tables would throw.
        if (oldVersion == 1) {
            initNewTabs(db); //如果是之前的版本，创建新表
            if ("cn.com.calvelor.www".equals("normenex.hgt.android")) {
                String sql = "SELECT *" + " FROM " + Db.NormenexOldAccountTable.TABLE_NAME;
                String[] selectionArgs = {};
                Cursor cursor = db.rawQuery(sql, selectionArgs);
                if (cursor == null) {
                    return;
                }

                OldVersionAccountBean accountBean = null;

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        accountBean = Db.NormenexOldAccountTable.parseCursor(cursor);
                        break;
                    }
                }
                cursor.close();

                if (accountBean == null) {
                    LogUtil.d("On Update failed");
                    return;
                }
                LogUtil.d("On Update");
                AccountBean newAccountBean = accountBean.converterOldAccount();


                Gson gson = new Gson();
                ContentValues values = new ContentValues();
                values.put(Db.NormenexAccountTable.COLUMN_UID, newAccountBean.getUser().getUid());
                values.put(Db.NormenexAccountTable.COLUMN_NAME, newAccountBean.getUser().getName());
                values.put(Db.NormenexAccountTable.COLUMN_SETTING_JSON, gson.toJson(newAccountBean.getSetting()));
                values.put(Db.NormenexAccountTable.COLUMN_USER_JSON, gson.toJson(newAccountBean.getUser()));
                values.put(Db.NormenexAccountTable.COLUMN_COMPANY_JSON, gson.toJson(newAccountBean.getCompanyInfo()));
                values.put(Db.NormenexAccountTable.COLUMN_BICYCLE_JSON, gson.toJson(newAccountBean.getBicycle()));
                values.put(Db.NormenexAccountTable.COLUMN_BALANCE, newAccountBean.getBalance());
                values.put(Db.NormenexAccountTable.COLUMN_CONTRACT_COUNT, newAccountBean.getContractCount());

                db.insert(Db.NormenexAccountTable.TABLE_NAME, null, values);

                LogUtil.d("On Update " + newAccountBean.getUser().getMobile());

                // 缓存到sp里面去
                PreferencesHelper helper = new PreferencesHelper(BaseApplication.getInstance());
                helper.setStringValue("account_sid", accountBean.getSid());
                helper.setStringValue("account_uid", accountBean.getUid());
                helper.setStringValue("last_phone", newAccountBean.getUser().getMobile());
                helper.setBoolValue("check_coverage_package", true);
            }
        }

        if (newVersion == 3) {
            if ("cn.com.calvelor.www".equals("normenex.hgt.android")) {
                Cursor oldCursor = db.query(Db.BicycleLocationTable.TABLE_NAME, null, null, null, null, null, null);
                String[] columnNames = oldCursor.getColumnNames();
                List<String> columnNamesList = Arrays.asList(columnNames);
                oldCursor.close();
                if (!columnNamesList.contains("contract_id")) {
                    db.beginTransaction();
                    try {
                        db.execSQL("alter table " + Db.BicycleLocationTable.TABLE_NAME + " add column "
                                + Db.BicycleLocationTable.CONTRACT_ID + " TEXT DEFAULT ''" + " ");
                        db.setTransactionSuccessful();
                        LogUtil.d("On Update bicycle contract_id success");
                    } finally {
                        db.endTransaction();
                        LogUtil.d("On Update bicycle contract_id failed");
                    }
                }
                LogUtil.d(Arrays.asList(columnNames).toString());
            }
        }
    }

    /**
     * Creates every table inside one transaction. If any CREATE throws, setTransactionSuccessful
     * is never reached, endTransaction rolls back the tables already created, and the exception
     * propagates to the caller.
     */
    private void initNewTabs(SQLiteDatabase db) {
        db.beginTransaction();
        LogUtil.d("build database ");
        try {
            db.execSQL(Db.NormenexAccountTable.CREATE);
            db.execSQL(Db.NormenexConfigTable.CREATE);

            db.execSQL(Db.NormenexBusTicketTable.CREATE);
            db.execSQL(Db.NormenexShuttleTicketTable.CREATE);


            db.execSQL(Db.NormenexBusLineTable.CREATE);
            db.execSQL(Db.NormenexGeneralTable.CREATE);

            db.execSQL(Db.NormenexDetpAndDestStationTable.CREATE);
            db.execSQL(Db.NormenexNotificationTable.CREATE);

            db.execSQL(Db.BicycleLockHistoryInfoTable.CREATE);

            db.execSQL(Db.BicycleLocationTable.CREATE);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the database file and its companion files through Context. The next open then finds
     * no file and rebuilds the schema through onCreate.
     */
    public void deleteDataBase(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }
}
