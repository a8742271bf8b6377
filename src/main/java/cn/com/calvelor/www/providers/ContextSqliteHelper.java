/*
 * Defines the schema of the shuttle database and creates it: seven table names, shared column
 * names in ColName, and one nested class per table whose onCreate builds and runs a CREATE TABLE
 * if not exists statement. The framework calls onCreate for a new database and onUpgrade when the
 * stored version is lower than DATABASE_VERSION. Both paths run every table's creation, so an
 * upgrade only adds tables that are absent and leaves existing tables and their rows as they are.
 * Every table has an autoincrement _id primary key, and all but the simple line table carry a uid
 * and a value_str text column.
 */
package cn.com.calvelor.www.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContextSqliteHelper extends SQLiteOpenHelper {

    /**
     * These strings are the actual SQLite table names, and the provider maps each content path to
     * one of them.
     */
    public static final String TABLE_SHUTTLE_LINE = "table_shuttle_line";
    public static final String TABLE_SHUTTLE_TICKET = "table_shuttle_ticket";
    public static final String TABLE_SHUTTLE_CHECK = "table_shuttle_check";
    public static final String TABLE_STATION = "table_station";
    public static final String TABLE_CONTRACT = "table_contract";
    public static final String TABLE_VOUCHER = "table_voucher";
    public static final String TABLE_SIMPLE_LINE = "table_simple_line";

    /**
     * Raising this number makes the framework call onUpgrade on the next open, which creates any
     * listed table that does not yet exist.
     */
    private static final String DATABASE_NAME = "shuttle.db";
    private static final int DATABASE_VERSION = 3;

    public ContextSqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Reuses onUpgrade so that fresh installs and upgrades run the same creation list; the
        // version numbers passed in are not read.
        onUpgrade(db, DATABASE_VERSION, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each statement uses if not exists, so running this on a database that already has the
        // tables changes nothing, and a column later added to a table class would not reach a
        // table that already exists.
        new ShuttleLineTable().onCreate(db);
        new ShuttleTicketTable().onCreate(db);
        new ShuttleTicketCheck().onCreate(db);
        new StationTable().onCreate(db);
        new VoucherTable().onCreate(db);
        new ContractTable().onCreate(db);
        new SimpleLineTable().onCreate(db);
    }

    /**
     * Column names shared by all table classes and by the DAOs, which build selections such as
     * "uid=?" from them.
     */
    public static class ColName {

        // 公共字段
        public static final String ID = "_id";
        /**
         * uid is NOT NULL in every table except the simple line table, which has no uid column.
         */
        public static final String UID = "uid";
        public static final String CATEGORY = "category";       // 类别
        public static final String VALUE_STR = "value_str";
        /**
         * status is an integer that defaults to 0 in the ticket, voucher and contract tables.
         */
        public static final String STATUS = "status";           // 状态

        /**
         * line_id appears in the line, check, station and simple line tables, while type is used
         * only by the station table.
         */
        public static final String LINE_ID = "line_id";
        public static final String TYPE = "type";

        // checked字段
        public static final String CHECKED = "checked";
        // contractid字段
        public static final String CONTRACT_ID = "contract_id";

        // ticket字段
        public static final String CURSOR_ID = "cursor_id";

        // voucher字段
        public static final String DEPART_AT = "depart_at";

        // simple_line字段
        public static final String LINE_CODE = "line_code";
        public static final String LINE_NAME = "line_name";

    }


    /**
     * Neither uid nor line_id is unique in this table, so repeated inserts add duplicate rows.
     */
    public static class ShuttleLineTable {

        /**
         * This is empty; the helper's onUpgrade calls only onCreate on each table class.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public void onCreate(SQLiteDatabase db) {

            StringBuilder sql = new StringBuilder();

            // Builds, for example, CREATE TABLE if not exists table_shuttle_line(_id integer
            // PRIMARY KEY autoincrement,uid text NOT NULL,line_id text NOT NULL,value_str text
            // DEFAULT '').
            sql.append("CREATE TABLE if not exists ").append(TABLE_SHUTTLE_LINE).append("(")
                    .append(ColName.ID).append(" integer PRIMARY KEY autoincrement,")
                    .append(ColName.UID).append(" text NOT NULL,")
                    .append(ColName.LINE_ID).append(" text NOT NULL,")
                    .append(ColName.VALUE_STR).append(" text DEFAULT ''")
                    .append(")");

            db.execSQL(sql.toString());
        }
    }


    public static class ShuttleTicketTable {

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public void onCreate(SQLiteDatabase db) {

            StringBuilder sql = new StringBuilder();

            // contract_id is unique, so SQLite rejects a second ticket with the same contract id;
            // cursor_id, checked and status default to 0.
            sql.append("CREATE TABLE if not exists ").append(TABLE_SHUTTLE_TICKET).append("(")
                    .append(ColName.ID).append(" integer PRIMARY KEY autoincrement,")
                    .append(ColName.UID).append(" text NOT NULL,")
                    .append(ColName.CONTRACT_ID).append(" text NOT NULL unique,")
                    .append(ColName.CURSOR_ID).append(" integer DEFAULT 0,")
                    .append(ColName.CHECKED).append(" integer DEFAULT 0,")
                    .append(ColName.STATUS).append(" integer DEFAULT 0,")
                    .append(ColName.VALUE_STR).append(" text DEFAULT ''")
                    .append(")");

            db.execSQL(sql.toString());
        }
    }


    public static class ShuttleTicketCheck {

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public void onCreate(SQLiteDatabase db) {

            StringBuilder sql = new StringBuilder();

            // contract_id is NOT NULL and unique here as well, which allows one check row per
            // contract id.
            sql.append("CREATE TABLE if not exists ").append(TABLE_SHUTTLE_CHECK).append("(")
                    .append(ColName.ID).append(" integer PRIMARY KEY autoincrement,")
                    .append(ColName.UID).append(" text NOT NULL,")
                    .append(ColName.LINE_ID).append(" text NOT NULL,")
                    .append(ColName.CONTRACT_ID).append(" text NOT NULL unique")
                    .append(")");

            db.execSQL(sql.toString());
        }
    }


    public static class StationTable {

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public void onCreate(SQLiteDatabase db) {

            StringBuilder sql = new StringBuilder();

            // StationDaoImpl identifies a station row by uid, line id, category and type, but the
            // schema does not enforce uniqueness on those columns.
            sql.append("CREATE TABLE if not exists ").append(TABLE_STATION).append("(")
                    .append(ColName.ID).append(" integer PRIMARY KEY autoincrement,")
                    .append(ColName.UID).append(" text NOT NULL,")
                    .append(ColName.LINE_ID).append(" text NOT NULL,")
                    .append(ColName.CATEGORY).append(" integer default 0,")
                    .append(ColName.TYPE).append(" integer default 0,")
                    .append(ColName.VALUE_STR).append(" text DEFAULT ''")
                    .append(")");

            db.execSQL(sql.toString());
        }
    }


    public static class VoucherTable {

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public void onCreate(SQLiteDatabase db) {

            StringBuilder sql = new StringBuilder();

            // Unlike in the ticket and check tables, contract_id is not unique here, so one
            // contract id can have many voucher rows; depart_at is an integer that defaults to 0.
            sql.append("CREATE TABLE if not exists ").append(TABLE_VOUCHER).append("(")
                    .append(ColName.ID).append(" integer PRIMARY KEY autoincrement,")
                    .append(ColName.UID).append(" text NOT NULL,")
                    .append(ColName.CATEGORY).append(" integer DEFAULT 0,")
                    .append(ColName.STATUS).append(" integer DEFAULT 0,")
                    .append(ColName.DEPART_AT).append(" integer DEFAULT 0,")
                    .append(ColName.CONTRACT_ID).append(" text NOT NULL,")
                    .append(ColName.VALUE_STR).append(" text DEFAULT ''")
                    .append(")");

            db.execSQL(sql.toString());
        }
    }


    public static class ContractTable {

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public void onCreate(SQLiteDatabase db) {

            StringBuilder sql = new StringBuilder();

            // contract_id is unique but nullable, and SQLite treats NULLs as distinct, so several
            // rows may lack a contract id while any non-null id appears at most once.
            // ContractDaoImpl.add relies on this uniqueness to turn a repeated insert into an
            // update.
            sql.append("CREATE TABLE if not exists ").append(TABLE_CONTRACT).append("(")
                    .append(ColName.ID).append(" integer PRIMARY KEY autoincrement,")
                    .append(ColName.UID).append(" text NOT NULL,")
                    .append(ColName.CATEGORY).append(" integer DEFAULT 0,")
                    .append(ColName.STATUS).append(" integer DEFAULT 0,")
                    .append(ColName.CONTRACT_ID).append(" text unique,")
                    .append(ColName.VALUE_STR).append(" text DEFAULT ''")
                    .append(")");

            db.execSQL(sql.toString());
        }
    }


    public static class SimpleLineTable {

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public void onCreate(SQLiteDatabase db) {

            StringBuilder sql = new StringBuilder();

            // This table holds only a line id with its code and name, and the code and name both
            // default to empty text.
            sql.append("CREATE TABLE if not exists ").append(TABLE_SIMPLE_LINE).append("(")
                    .append(ColName.ID).append(" integer PRIMARY KEY autoincrement,")
                    .append(ColName.LINE_ID).append(" text NOT NULL,")
                    .append(ColName.LINE_CODE).append(" text DEFAULT '',")
                    .append(ColName.LINE_NAME).append(" text DEFAULT '' ")
                    .append(")");

            db.execSQL(sql.toString());
        }
    }
}
