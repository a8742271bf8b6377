/*
 * Defines the SQLite schema for the app's local cache and maps rows to and from model objects.
 * Each nested abstract class owns one table: its name, its column names, its CREATE statement, and
 * static helpers. Those helpers turn model objects into ContentValues for inserts and updates, or
 * rebuild objects from the current Cursor row. Most objects are stored whole as a Gson JSON string
 * in a TEXT column. A few fields, such as uid, ticket time and status, are copied into their own
 * columns so they can be queried without parsing JSON. DbOpenHelper runs the CREATE strings, and
 * every parseCursor expects the Cursor to already sit on a row.
 */
package cn.com.calvelor.www.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.AdvertInfo;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.data.model.BicycleLocation;
import cn.com.calvelor.www.data.model.BicycleLockHistoryInfo;
import cn.com.calvelor.www.data.model.BicycleVerify;
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.CompanyInfoBean;
import cn.com.calvelor.www.data.model.ConfigBean;
import cn.com.calvelor.www.data.model.DeptAndDestStationInfo;
import cn.com.calvelor.www.data.model.HomeTabInfo;
import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.NotificationBean;
import cn.com.calvelor.www.data.model.OldVersionAccountBean;
import cn.com.calvelor.www.data.model.SettingBean;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.model.UserBean;
import cn.com.calvelor.www.http.response.ConfigResponse;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Every static helper below builds its own Gson per call, so callers can use them without creating
 * a Db instance.
 */
public class Db {

    private Gson mGson = new Gson();

    public Db() {
    }

    /**
     * Holds the current account data, one row per user keyed by uid, with the nested beans kept as
     * separate JSON columns.
     */
    public static abstract class NormenexAccountTable {
        public static final String TABLE_NAME = "normenex_account";

        public static final String COLUMN_UID = "uid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SETTING_JSON = "setting";
        public static final String COLUMN_USER_JSON = "user";
        public static final String COLUMN_COMPANY_JSON = "company";
        public static final String COLUMN_BICYCLE_JSON = "bicycle";
        public static final String COLUMN_BALANCE = "balance";
        public static final String COLUMN_CONTRACT_COUNT = "contract_count";

        /**
         * Because uid is the primary key, a second insert with an existing uid conflicts with the
         * stored row. Name is NOT NULL, so a user without a name cannot be stored.
         */
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_UID + " TEXT PRIMARY KEY, "
                + COLUMN_NAME + " TEXT NOT NULL,"
                + COLUMN_SETTING_JSON + " TEXT,"
                + COLUMN_USER_JSON + " TEXT,"
                + COLUMN_COMPANY_JSON + " TEXT,"
                + COLUMN_BICYCLE_JSON + " TEXT,"
                + COLUMN_BALANCE + " REAL,"
                + COLUMN_CONTRACT_COUNT + " INTEGER"
                + " ); ";

        /**
         * Needs getUser() to be non-null, since uid and name are read from it before anything is
         * serialized. Settings, company and bicycle can be null: Gson writes null as the text
         * "null", and parseCursor reads that back as null.
         */
        public static ContentValues toContentValues(AccountBean accountBean) {
            Gson gson = new Gson();

            ContentValues values = new ContentValues();
            values.put(COLUMN_UID, accountBean.getUser().getUid());
            values.put(COLUMN_NAME, accountBean.getUser().getName());
            values.put(COLUMN_SETTING_JSON, gson.toJson(accountBean.getSetting()));
            values.put(COLUMN_USER_JSON, gson.toJson(accountBean.getUser()));
            values.put(COLUMN_COMPANY_JSON, gson.toJson(accountBean.getCompanyInfo()));
            values.put(COLUMN_BICYCLE_JSON, gson.toJson(accountBean.getBicycle()));
            values.put(COLUMN_BALANCE, accountBean.getBalance());
            values.put(COLUMN_CONTRACT_COUNT, accountBean.getContractCount());
            return values;
        }

        /**
         * Holds only the user JSON, for updating an existing row. The uid and name columns keep
         * the values written by toContentValues, even if the user's name has changed inside the
         * JSON.
         */
        static ContentValues toUserContentValues(UserBean userBean) {
            Gson gson = new Gson();

            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_JSON, gson.toJson(userBean));
            return values;
        }

        /**
         * Holds only the settings JSON, for updating settings on an existing account row without
         * touching the other columns.
         */
        static ContentValues toSettingContentValues(SettingBean settingBean) {
            Gson gson = new Gson();

            ContentValues values = new ContentValues();
            values.put(COLUMN_SETTING_JSON, gson.toJson(settingBean));
            return values;
        }

        /**
         * Reads just the user JSON column. The query may project only that column, but it must
         * contain it or getColumnIndexOrThrow throws IllegalArgumentException.
         */
        static UserBean parseUserInfoCursor(Cursor cursor) {
            String userJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USER_JSON));
            Gson gson = new Gson();
            return gson.fromJson(userJSON, UserBean.class);
        }

        /**
         * Rebuilds the full AccountBean from the six stored columns. It therefore needs a query
         * that projects all of them; any missing column throws before the bean is built.
         */
        public static AccountBean parseCursor(Cursor cursor) {
            String settingJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SETTING_JSON));
            String userJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USER_JSON));
            String companyJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COMPANY_JSON));
            String bicycleJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BICYCLE_JSON));
            // The balance is stored as REAL but read back as a float, so it is narrowed to float
            // precision on every read.
            float balance = cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_BALANCE));
            int contractCount = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CONTRACT_COUNT));

            Gson gson = new Gson();
            AccountBean accountBean = new AccountBean();
            accountBean.setSetting(gson.fromJson(settingJSON, SettingBean.class));
            accountBean.setUser(gson.fromJson(userJSON, UserBean.class));
            accountBean.setCompanyInfo(gson.fromJson(companyJSON, CompanyInfoBean.class));
            accountBean.setBicycle(gson.fromJson(bicycleJSON, BicycleVerify.class));
            accountBean.setBalance(balance);
            accountBean.setContractCount(contractCount);

            return accountBean;
        }

    }

    /**
     * 旧版账号存储表
     */
    public static abstract class NormenexOldAccountTable {
        /**
         * Table name used by earlier versions of the app to store the signed-in account.
         */
        public static final String TABLE_NAME = "sign_info";

        // Columns
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_UID = "uid";
        public static final String COLUMN_SID = "sid";
        public static final String COLUMN_ACCOUNT = "account";

        // Create statement
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_UID + " TEXT NOT NULL,"
                + COLUMN_SID + " TEXT NOT NULL,"
                + COLUMN_ACCOUNT + "TEXT ); ";

        /**
         * Reads uid and sid as plain strings and the account column as JSON of
         * OldVersionAccountBean.OldAccount, then combines the three into one
         * OldVersionAccountBean.
         */
        public static OldVersionAccountBean parseCursor(Cursor cursor) {
            Gson gson = new Gson();
            String uid = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UID));
            String sid = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SID));
            String accountJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCOUNT));
            OldVersionAccountBean.OldAccount oldAccount = gson.fromJson(accountJSON, OldVersionAccountBean.OldAccount.class);
            OldVersionAccountBean accountBean = new OldVersionAccountBean();
            accountBean.setSid(sid);
            accountBean.setUid(uid);
            accountBean.setAccount(oldAccount);
            return accountBean;
        }

    }

    /**
     * Caches the server configuration as a single row, together with the timestamp that came with
     * the response.
     */
    public static abstract class NormenexConfigTable {
        public static final String TABLE_NAME = "normenex_config";

        public static final String COLUMN_KEY = "config";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_CONFIG_JSON = "config_json";

        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_KEY + " TEXT PRIMARY KEY, "
                + COLUMN_TIMESTAMP + " INTEGER,"
                + COLUMN_CONFIG_JSON + " TEXT ); ";

        public static ContentValues toContentValues(ConfigResponse configResponse) {
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            // The key column is given the fixed text stored in COLUMN_KEY, so every write targets
            // the same primary key and the table holds at most one config row.
            values.put(COLUMN_KEY, COLUMN_KEY);
            values.put(COLUMN_TIMESTAMP, configResponse.getTimestamp());
            values.put(COLUMN_CONFIG_JSON, gson.toJson(configResponse.getConfig()));
            return values;
        }

        public static ConfigResponse parseCursor(Cursor cursor) {

            // The timestamp is read back as a 32-bit int, so the stored value is only reproduced
            // exactly while it fits in an int.
            int timestamp = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP));
            String configJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONFIG_JSON));
            Gson gson = new Gson();

            // Only the config part is stored as JSON; ConfigResponse is rebuilt from it and the
            // separately stored timestamp.
            ConfigBean configBean = gson.fromJson(configJSON, ConfigBean.class);

            return new ConfigResponse(configBean, timestamp);
        }

    }

    /**
     * Stores bus tickets by ticket id, with the owner uid, time and status copied out for
     * filtering. The complete ticket is kept as JSON in ticket_data.
     */
    public static abstract class NormenexBusTicketTable {
        public static final String TABLE_NAME = "normenex_bus_ticket";
        // Columns
        public static final String COLUMN_TICKET_ID = "ticket_id";
        public static final String COLUMN_UID = "uid";
        public static final String COLUMN_TICKET_TIME = "ticket_time";
        public static final String COLUMN_TICKET_STATUS = "ticket_status";
        public static final String COLUMN_TICKET_DATA = "ticket_data";

        // Create statement
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_TICKET_ID + " TEXT PRIMARY KEY, "
                + COLUMN_UID + " TEXT NOT NULL,"
                + COLUMN_TICKET_TIME + " INTEGER,"
                + COLUMN_TICKET_STATUS + " INTEGER,"
                + COLUMN_TICKET_DATA + " TEXT ); ";

        /**
         * Returns null when the ticket is null or has no date-seat entries, so callers must check
         * for null before inserting. Ticket id, time and status all come from the first date-seat
         * entry.
         */
        public static ContentValues toContentValues(String uid, BusTicket busTicket) {
            ContentValues values = null;

            if (busTicket != null && busTicket.getDateSeat() != null && busTicket.getDateSeat().size() != 0) {
                Gson gson = new Gson();
                values = new ContentValues();
                values.put(COLUMN_TICKET_ID, busTicket.getDateSeat().get(0).getTicketId());

                // An empty uid is left out. That suits an update that keeps the stored uid, but an
                // insert then has no value for the NOT NULL uid column.
                if (!TextUtils.isEmpty(uid)) {
                    values.put(COLUMN_UID, uid);
                }

                // 要过滤的票据数据在这里定
                values.put(COLUMN_TICKET_TIME, busTicket.getDateSeat().get(0).getDeptAt());
                values.put(COLUMN_TICKET_STATUS, busTicket.getDateSeat().get(0).getUseStatus());
                values.put(COLUMN_TICKET_DATA, gson.toJson(busTicket));
            }
            return values;
        }

        /**
         * Restores the ticket only from its JSON, so the copied id, time and status columns are
         * not needed in the projection.
         */
        public static BusTicket parseCursor(Cursor cursor) {
            String ticketJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TICKET_DATA));
            Gson gson = new Gson();
            return gson.fromJson(ticketJSON, BusTicket.class);
        }
    }

    /**
     * Same layout as the bus ticket table, but for shuttle tickets, whose id, time and status sit
     * directly on the ticket.
     */
    public static abstract class NormenexShuttleTicketTable {
        public static final String TABLE_NAME = "normenex_shuttle_ticket";
        // Columns
        public static final String COLUMN_TICKET_ID = "ticket_id";
        public static final String COLUMN_UID = "uid";
        public static final String COLUMN_TICKET_TIME = "ticket_time";
        public static final String COLUMN_TICKET_STATUS = "ticket_status";
        public static final String COLUMN_TICKET_DATA = "ticket_data";

        // Create statement
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_TICKET_ID + " TEXT PRIMARY KEY, "
                + COLUMN_UID + " TEXT NOT NULL,"
                + COLUMN_TICKET_TIME + " INTEGER,"
                + COLUMN_TICKET_STATUS + " INTEGER,"
                + COLUMN_TICKET_DATA + " TEXT ); ";

        /**
         * There is no null guard here, unlike the bus version, so shuttleTicket must be non-null.
         * The ticket's creation time, not a departure time, is stored in ticket_time.
         */
        public static ContentValues toContentValues(String uid, ShuttleTicket shuttleTicket) {
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            values.put(COLUMN_TICKET_ID, shuttleTicket.getTicketId());

            if (!TextUtils.isEmpty(uid)) {
                values.put(COLUMN_UID, uid);
            }

            // 要过滤的票据数据在这里定
            values.put(COLUMN_TICKET_TIME, shuttleTicket.getCreateTime());
            values.put(COLUMN_TICKET_STATUS, shuttleTicket.getStatus());
            values.put(COLUMN_TICKET_DATA, gson.toJson(shuttleTicket));
            return values;
        }

        public static ShuttleTicket parseCursor(Cursor cursor) {
            String ticketJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TICKET_DATA));
            Gson gson = new Gson();
            return gson.fromJson(ticketJSON, ShuttleTicket.class);
        }
    }

    /**
     * Stores bus lines as JSON, with an integer line_type that separates the different line lists.
     * The autoincrement id means the same line inserted twice becomes two rows.
     */
    public static abstract class NormenexBusLineTable {
        public static final String TABLE_NAME = "normenex_bus_line";

        // Columns
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_TYPE = "line_type";
        public static final String COLUMN_CONTENT = "line_content";

        // Create statement
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TYPE + " INTEGER,"
                + COLUMN_CONTENT + " TEXT ); ";

        /**
         * Returns null for a null line, so callers must skip the insert in that case. The type is
         * passed in by the caller, not read from the line.
         */
        public static ContentValues toContentValues(LineBean lineBean, int type) {
            ContentValues values = null;
            if (lineBean != null) {
                Gson gson = new Gson();
                values = new ContentValues();
                values.put(COLUMN_CONTENT, gson.toJson(lineBean));
                values.put(COLUMN_TYPE, type);
            }
            return values;
        }

        /**
         * Reads only line_content, so the caller selects rows by line_type in the query.
         */
        public static LineBean parseCursor(Cursor cursor) {
            String lineJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT));

            Gson gson = new Gson();
            return gson.fromJson(lineJSON, LineBean.class);
        }
    }

    /**
     * Stores notifications as JSON rows with an autoincrement id, plus the notification's own
     * timestamp for ordering.
     */
    public static abstract class NormenexNotificationTable {

        public static final String TABLE_NAME = "normenex_notifications";

        // Columns
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_CONTENT = "content";

        // Create statement
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TIMESTAMP + " INTEGER,"
                + COLUMN_CONTENT + " TEXT ); ";

        /**
         * Returns null for a null notification. Otherwise the timestamp is copied from the bean so
         * rows can be ordered or pruned without parsing JSON.
         */
        public static ContentValues toContentValues(NotificationBean notificationBean) {
            ContentValues values = null;
            if (notificationBean != null) {
                Gson gson = new Gson();
                values = new ContentValues();
                values.put(COLUMN_CONTENT, gson.toJson(notificationBean));
                values.put(COLUMN_TIMESTAMP, notificationBean.getTimestamp());
            }
            return values;
        }

        public static NotificationBean parseCursor(Cursor cursor) {
            String lineJSON = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT));
            Gson gson = new Gson();
            return gson.fromJson(lineJSON, NotificationBean.class);
        }
    }

    /**
     * A small key-value store in which data_type is the primary key. Each kind of entry (tab_list,
     * tab_advert, crash_times, bicycle_info) therefore occupies at most one row, and writing it
     * again conflicts with or replaces that row.
     */
    public static abstract class NormenexGeneralTable {
        public static final String TABLE_NAME = "normenex_general";

        // Columns
        public static final String COLUMN_DATA_TYPE = "data_type";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_UID = "uid";
        public static final String COLUMN_JSON_DATA = "json_data";
        public static final String COLUMN_TEST = "test_column";

        // Create statement
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_DATA_TYPE + " TEXT PRIMARY KEY, "
                + COLUMN_UID + " TEXT DEFAULT '', "
                + COLUMN_TIMESTAMP + " INTEGER,"
                + COLUMN_JSON_DATA + " TEXT)";

        /**
         * The entry is stored under "tab_list", and its timestamp comes from the HomeTabInfo
         * itself rather than the time of the write.
         */
        public static ContentValues toContentValuesForTabs(HomeTabInfo homeTabInfo) {
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            values.put(COLUMN_DATA_TYPE, "tab_list");
            values.put(COLUMN_TIMESTAMP, homeTabInfo.getTimestamp());
            values.put(COLUMN_JSON_DATA, gson.toJson(homeTabInfo));
            return values;
        }

        /**
         * The entry is stored under "tab_advert", stamped with the device's current time in
         * milliseconds at the moment these values are built.
         */
        public static ContentValues toContentValuesTabAds(AdvertInfo advertInfo) {
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            values.put(COLUMN_DATA_TYPE, "tab_advert");
            values.put(COLUMN_TIMESTAMP, System.currentTimeMillis());
            values.put(COLUMN_JSON_DATA, gson.toJson(advertInfo));
            return values;
        }

        /**
         * The crash count is stored as decimal text in the JSON column (for example, 3 becomes
         * "3"), and no timestamp is set. Readers must parse it back to an int.
         */
        public static ContentValues toContentValuesCrashTimes(int times) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_DATA_TYPE, "crash_times");
            values.put(COLUMN_JSON_DATA, String.valueOf(times));
            return values;
        }

        /**
         * The entry is stored under "bicycle_info" with the owning uid and the current time. Since
         * data_type is the key, only one user's bicycle info is kept at a time.
         */
        public static ContentValues toContentValuesBicycleInfo(String uid, BicycleInfoBean bicycleErrorBean) {
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            values.put(COLUMN_DATA_TYPE, "bicycle_info");
            values.put(COLUMN_UID, uid);
            values.put(COLUMN_TIMESTAMP, System.currentTimeMillis());
            values.put(COLUMN_JSON_DATA, gson.toJson(bicycleErrorBean));
            return values;
        }

        /**
         * Returns the row as three strings keyed by column name, and the caller decides how to
         * parse json_data. Unlike the other tables, it uses getColumnIndex, which returns -1
         * instead of throwing when a column is absent.
         */
        public static Map<String, String> parseCursor(Cursor cursor) {
            String data_type = cursor.getString(cursor.getColumnIndex(COLUMN_DATA_TYPE));
            long timestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));
            String json_data = cursor.getString(cursor.getColumnIndex(COLUMN_JSON_DATA));
            Map<String, String> map = new HashMap<>();

            map.put(COLUMN_DATA_TYPE, data_type);
            // The long timestamp is turned into text, for example 1500 becomes "1500", so the map
            // can hold only strings.
            map.put(COLUMN_TIMESTAMP, timestamp + "");
            map.put(COLUMN_JSON_DATA, json_data);

            return map;
        }
    }

    /**
     * Caches departure and destination station data per line, keyed by line id, with the full info
     * kept as JSON.
     */
    public static abstract class NormenexDetpAndDestStationTable {
        public static final String TABLE_NAME = "detp_and_dest_table";

        // Columns
        public static final String COLUMN_LINE_ID = "line_id";
        public static final String COLUMN_STATION_ID = "station_id";
        public static final String COLUMN_JSON_DATA = "json_data";

        // Create statement
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_LINE_ID + " TEXT PRIMARY KEY, "
                + COLUMN_JSON_DATA + " TEXT)";

        /**
         * The line id is taken from the info object, so saving the same line again conflicts with
         * the row already stored for it.
         */
        public static ContentValues toContentValues(DeptAndDestStationInfo infos) {
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            values.put(COLUMN_LINE_ID, infos.getLineId());
            values.put(COLUMN_JSON_DATA, gson.toJson(infos));
            return values;
        }
    }

    /**
     * Stores bicycle locations as JSON rows with an autoincrement id, tagged with the contract
     * they belong to.
     */
    public static abstract class BicycleLocationTable {
        public static final String TABLE_NAME = "bicycle_loc";
        // Columns
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String CONTRACT_ID = "contract_id";
        public static final String COLUMN_JSON_DATA = "json_data";

        // Create statement
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CONTRACT_ID + " TEXT DEFAULT '',"
                + COLUMN_JSON_DATA + " TEXT NOT NULL);";

        /**
         * The contract id is copied out of the location so rows can be selected per contract
         * without reading the JSON.
         */
        public static ContentValues toContentValues(BicycleLocation location) {
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            values.put(CONTRACT_ID, location.getContractId());
            values.put(COLUMN_JSON_DATA, gson.toJson(location));
            return values;
        }

    }

    /**
     * A single-column table with no key, so every insert appends a new history row and duplicates
     * are kept.
     */
    public static abstract class BicycleLockHistoryInfoTable {
        public static final String TABLE_NAME = "bicycle_Lock_history";
        // Columns

        public static final String COLUMN_JSON_DATA = "json_data";

        // Create statement
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_JSON_DATA + " TEXT)";

        public static ContentValues toContentValues(BicycleLockHistoryInfo bicycleLockHistoryInfo) {
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            values.put(COLUMN_JSON_DATA, gson.toJson(bicycleLockHistoryInfo));
            return values;
        }

        /**
         * Reads column 0 by position, which is correct only when json_data is the first column of
         * the query's projection. It is the table's only column, so a query that selects all
         * columns meets this.
         */
        public static BicycleLockHistoryInfo parseCursor(Cursor cursor) {
            String lineJSON = cursor.getString(0);
            Gson gson = new Gson();
            return gson.fromJson(lineJSON, BicycleLockHistoryInfo.class);
        }
    }
}
