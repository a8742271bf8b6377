/*
 * Creates and migrates an SQLite schema described by annotated classes: each class in the array
 * carrying ATable becomes a table, and each public AColumn field becomes a column. On first
 * creation every table is built with the columns whose version does not exceed the database
 * version. On upgrade the helper steps one version at a time, creating tables introduced at that
 * step and adding to older tables the columns introduced at that step. Version mismatches and
 * unannotated fields are passed to StormLog.wtf.
 */
package yolu.tools.storm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

/**
 * Database Open Helper implementation
 *
 */
class StormOpenHelper extends SQLiteOpenHelper {

    /**
     * Target schema version also handed to SQLiteOpenHelper; table and column versions are
     * compared against it.
     */
    private int version;
    private String databaseName;
    private Class<?>[] tableClasses;

    StormOpenHelper(Context context, String name, int version, Class<?>[] tableClasses) {
        super(context, name, null, version);
        this.databaseName = name;
        this.version = version;
        this.tableClasses = tableClasses;
    }

    /**
     * creating all the tables
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : tableClasses) {

            // create table
            if (table.isAnnotationPresent(ATable.class)) {
                ATable atable = table.getAnnotation(ATable.class);

                // The check only calls StormLog.wtf; createTable is invoked right after.
                if (atable.version() > version)
                    StormLog.wtf("version of table %s (version = %d) cannot be greater than version of database (version = %d)", atable.name(), atable.version(), version);

                createTable(db, table, atable, version);
            }
        }
    }

    /**
     * upgrade inner tables
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StormLog.d("database %s need upgrade: %d => %d", databaseName, oldVersion, newVersion);

        // checking tables version
        for (Class<?> table : tableClasses) {
            if (table.isAnnotationPresent(ATable.class)) {
                ATable atable = table.getAnnotation(ATable.class);

                // Same table-version check as in onCreate, done once before any step runs.
                if (atable.version() > version)
                    StormLog.wtf("version of table %s (version = %d) cannot be greater than version of database (version = %d)", atable.name(), atable.version(), version);
            }
        }

        // upgrading 1 version at once
        while (oldVersion < newVersion) {
            // Example: an upgrade from 1 to 3 calls upgradeToVersion(db, 2) then
            // upgradeToVersion(db, 3), because oldVersion is incremented before each call.
            StormLog.d("upgrade database: %d => %d", oldVersion, oldVersion + 1);
            upgradeToVersion(db, ++oldVersion);
        }
    }

    /**
     * upgrade target version
     */
    private void upgradeToVersion(SQLiteDatabase db, int version) {
        for (Class<?> table : tableClasses) {

            // create table or add columns
            if (table.isAnnotationPresent(ATable.class)) {
                ATable atable = table.getAnnotation(ATable.class);

                // A table whose version equals the step is new at that step and is created with
                // every column up to it; an older table only gains the columns added at this step;
                // a newer table waits for a later step.
                if (atable.version() == version) {
                    // creating new table
                    createTable(db, table, atable, version);

                } else if (atable.version() < version) {
                    // add column
                    addColumns(db, table, atable, version);
                }
            }
        }
    }

    // create table
    private void createTable(SQLiteDatabase db, Class<?> table, ATable atable, int version) {
        // getFields returns only public fields, inherited ones included, so non-public fields
        // never become columns.
        Field[] aColumns = table.getFields();
        if (aColumns.length == 0)
            StormLog.wtf("table fields cannot be empty: %s", atable.name());

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(atable.name()).append(" (");

        // fields are visited in reverse order
        for (int j = aColumns.length - 1; j >= 0; j--) {
            AColumn column = aColumns[j].getAnnotation(AColumn.class);

            if (column == null)
                StormLog.wtf("field of table must be annotated by AColumn annotation: %s[%s]", atable.name(), aColumns[j].getName());

            // only created columns that lower equal to current version.
            if (column.version() <= version) {
                // Each column adds "name attr," to the statement, in reverse of the getFields
                // order.
                sql.append(column.name()).append(" ").append(column.attr()).append(",");
            }
        }

        // Drops the trailing comma and closes the statement, e.g. "CREATE TABLE t (b INTEGER,a
        // TEXT);".
        sql.deleteCharAt(sql.lastIndexOf(",")).append(");");
        StormLog.d("create table: %s", sql.toString());
        db.execSQL(sql.toString());
    }

    // add table columns
    private void addColumns(SQLiteDatabase db, Class<?> table, ATable atable, int version) {
        // Uses the same public-field scan as createTable, so both see the same columns.
        Field[] aColumns = table.getFields();
        if (aColumns.length == 0)
            StormLog.wtf("table fields cannot be empty: %s", atable.name());

        // fields are visited in reverse order
        for (int j = aColumns.length - 1; j >= 0; j--) {
            AColumn column = aColumns[j].getAnnotation(AColumn.class);

            if (column == null)
                StormLog.wtf("field of table must be annotated by AColumn annotation: %s[%s]", atable.name(), aColumns[j].getName());

            // only add columns that equals to current database version.
            if (column.version() == version) {
                // One ALTER TABLE per column, since SQLite adds a single column per statement;
                // e.g. a version-2 column note TEXT on table t gives "ALTER TABLE t ADD COLUMN
                // note TEXT;".
                StringBuilder sql = new StringBuilder();
                sql.append("ALTER TABLE ").append(atable.name()).append(" ADD COLUMN ");
                sql.append(column.name()).append(" ").append(column.attr()).append(";");

                StormLog.d("alter table: %s", sql.toString());
                db.execSQL(sql.toString());
            }
        }
    }
}
