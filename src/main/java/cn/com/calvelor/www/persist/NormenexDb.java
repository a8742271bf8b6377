/*
 * Declares the schema of a database through annotations from the storm library. NormenexDb carries
 * the database file name and version, and each nested class marked @ATable names one table and
 * lists its columns as annotated public fields. The String constants supply most of the table and
 * column names those annotations use. Every table class extends BaseTable, which declares the _ID
 * key. Each table and column carries its own version number from 1 to 4, and none exceeds the
 * database version of 4.
 */
package cn.com.calvelor.www.persist;

import yolu.tools.storm.AColumn;
import yolu.tools.storm.ADatabase;
import yolu.tools.storm.ATable;

/**
 * Version 4 equals the highest version that any table or column below carries, and only
 * HistoryContractList and its columns reach it.
 */
@ADatabase(name = "normenex.dat", version = 4)
public final class NormenexDb {

    public static final String TBL_LINE_LIST = "line_detail_list";
    public static final String TBL_NOTIFICATION_LIST = "notification_list";
    public static final String TBL_LINE_SCHEDULES = "line_schedules";
    public static final String TBL_TICKET_LIST = "ticket_list";
    public static final String TBL_CONTRACT_MULTI_LIST = "contract_multi_list";
    public static final String TBL_TICKET_MULTI_LIST = "ticket_multi_list";
    public static final String TBL_CONTRACT_MULTI_DETAIL = "contract_multi_detail";
    public static final String TBL_TRAVEL_CONTRACT_LIST = "travel_contract_list";
    public static final String TBL_TRAVEL_LINE_LIST = "travel_line_list";
    public static final String TBL_TRAVEL_LINE_DETAIL = "travel_line_detail";
    public static final String TBL_HISTORY_CONTRACT_LIST = "history_contract_list";

    /**
     * Several column constants hold the same string: COL_NOTIFY_TYPE and COL_TYPE are both "type",
     * COL_VALUE and COL_TICKET_VALUE are both "value", and COL_CURSOR_ID, COL_TICKET_CURSOR_ID and
     * COL_TRAVEL_LINE_CURSOR_ID are all "cursor_id". No name repeats within any one table below,
     * so these shared strings only ever meet in different tables.
     */
    public static final String COL_LUID = "line_id";
    public static final String COL_FAV_STATUS = "fav_status";
    public static final String COL_FAV_GROUP = "fav_group";

    public static final String COL_NOTIFY_TYPE = "type";
    public static final String COL_NOTIFY_URL = "url";
    public static final String COL_NOTIFY_INDEX = "page_index";
    public static final String COL_NOTIFY_TIME = "time";
    public static final String COL_NOTIFY_CONTENT = "content";
    public static final String COL_NOTIFY_ID = "id";
    public static final String COL_NOTIFY_UID = "notify_id";

    public static final String COL_CURSOR_ID = "cursor_id";
    public static final String COL_LINE_CODE = "line_code";
    public static final String COL_STATUS = "status";
    public static final String COL_SCHEDULES_ID = "schedules_id";
    public static final String COL_SCHEDULES_TIME = "schedules_time";
    public static final String COL_IS_MINE = "is_mine";
    public static final String COL_REVERSE_START_TIME = "reserve_start_time";
    public static final String COL_DEST_AT = "dest_at";
    public static final String COL_DEPT_AT = "dept_at";

    public static final String COL_VALUE = "value";
    public static final String COL_TYPE = "type";

    public static final String COL_UID = "uid";

    public static final String COL_SEAT = "seat";
    public static final String COL_CHECKED = "checked";
    public static final String COL_BUS_SCHEDULE_ID = "bus_schedule_id";
    public static final String COL_DEPARTURE_SITE = "departure_site";
    public static final String COL_DESTINATION_SITE = "destination_site";
    public static final String COL_CONTRACT_ID = "contract_id";
    public static final String COL_VEHICLE_INFO = "vehicle_info";
    public static final String COL_DISCOUNT = "is_discount";
    public static final String COL_DISCOUNT_PRICE = "discount_price";

    public static final String COL_CAN_CHOOSE_SEAT = "can_choose_seat";
    public static final String COL_ORDER_NO = "order_no";
    public static final String COL_TICKET_COLOR = "ticket_color";
    public static final String COL_SHUTTLE_LINE_DETAIL = "shuttle_line_detail";
    public static final String COL_DEPT_NAME = "departure_name";
    public static final String COL_DEST_NAME = "destination_name";
    public static final String COL_PRICE = "price";
    public static final String COL_TICKET_ID = "ticket_id";
    public static final String COL_MONTHLY_SUPPORT = "monthly_support";
    public static final String COL_TICKET_VALUE = "value";
    public static final String COL_TICKET_CURSOR_ID = "cursor_id";

    public static final String COL_TRAVEL_LINE_INFO = "tavel_line_info";
    public static final String COL_TRAVEL_LINE_ID = "travel_line_id";
    public static final String COL_TRAVEL_LINE_DETAIL = "travel_line_detail";
    public static final String COL_TRAVEL_LINE_CURSOR_ID = "cursor_id";


    /**
     * Common base for all tables: auto-increment primary key.
     */
    static class BaseTable {
        /**
         * With AUTOINCREMENT, SQLite does not hand out an id again after its row is deleted, so an
         * _id value never comes to refer to a different row later.
         */
        @AColumn(name = "_ID", attr = "INTEGER PRIMARY KEY AUTOINCREMENT", version = 1)
        public int _id;

        /**
         * Private, yet the nested tables can still call it because they share this top-level
         * class. No class outside NormenexDb can extend BaseTable.
         */
        private BaseTable() {
        }
    }

    /**
     * The table is tagged version 1 while its columns carry versions 1, 2 and 3, so a column's
     * version can be higher than that of its table.
     */
    @ATable(name = TBL_LINE_LIST, version = 1)
    public static class LineTable extends BaseTable {

        /**
         * The UNIQUE constraint lets only one row hold a given non-null line_id, and a second
         * insert with that id conflicts. Under SQLite's UNIQUE rules, several rows may still hold
         * NULL here.
         */
        @AColumn(name = COL_LUID, attr = "TEXT DEFAULT NULL unique", version = 1)
        public String lineId;
        @AColumn(name = COL_CURSOR_ID, attr = "INTEGER DEFAULT 0", version = 1)
        public String cursorId;
        /**
         * From here through is_discount, the column names are string literals that equal COL_
         * constants above, such as COL_LINE_CODE and COL_DISCOUNT_PRICE. Changing a constant does
         * not rename these columns, so the literal and the constant must be edited together.
         */
        @AColumn(name = "line_code", attr = "TEXT DEFAULT NULL", version = 1)
        public String lineNum;
        @AColumn(name = "price", attr = "TEXT DEFAULT NULL", version = 1)
        public String price;
        @AColumn(name = "departure_name", attr = "TEXT DEFAULT NULL", version = 1)
        public String departureName;
        @AColumn(name = "destination_name", attr = "TEXT DEFAULT NULL", version = 1)
        public String destinationName;
        @AColumn(name = "discount_price", attr = "TEXT DEFAULT NULL", version = 1)
        public String discountPrice;
        @AColumn(name = "dept_at", attr = "INTEGER DEFAULT 0", version = 1)
        public int deptAt;
        @AColumn(name = "dest_at", attr = "INTEGER DEFAULT 0", version = 1)
        public int destAt;
        @AColumn(name = "can_choose_seat", attr = "INTEGER DEFAULT 0", version = 1)
        public String canChooseSeat;
        @AColumn(name = "is_mine", attr = "INTEGER DEFAULT 0", version = 1)
        public int isMine;
        @AColumn(name = "status", attr = "INTEGER DEFAULT 0", version = 1)
        public int status;
        @AColumn(name = "reserve_start_time", attr = "INTEGER DEFAULT 0", version = 1)
        public int reverseStartTime;
        @AColumn(name = "type", attr = "INTEGER DEFAULT 0", version = 1)
        public int type;
        @AColumn(name = "is_discount", attr = "INTEGER DEFAULT 0", version = 1)
        public int isDiscount;
        /**
         * The two favourite columns carry version 2, one above their table, and an insert that
         * omits them stores 0.
         */
        @AColumn(name = COL_FAV_STATUS, attr = "INTEGER DEFAULT 0", version = 2)
        public int favStatus;
        @AColumn(name = COL_FAV_GROUP, attr = "INTEGER DEFAULT 0", version = 2)
        public int favGroup;
        /**
         * monthly_support is version 3, the highest column version in this table.
         */
        @AColumn(name = COL_MONTHLY_SUPPORT, attr = "INTEGER DEFAULT 0", version = 3)
        public int monthlySupport;
    }


    /**
     * All columns here are version 1 except notify_id, which is version 3.
     */
    @ATable(name = TBL_NOTIFICATION_LIST, version = 1)
    public static class NotificationTable extends BaseTable {


        @AColumn(name = COL_NOTIFY_INDEX, attr = "INTEGER DEFAULT 0", version = 1)
        public int index;
        /**
         * notify_id is a separate column from id, which is declared below with the same TEXT type.
         */
        @AColumn(name = COL_NOTIFY_UID, attr = "TEXT DEFAULT NULL", version = 3)
        public String notifyId;
        @AColumn(name = COL_UID, attr = "TEXT DEFAULT NULL", version = 1)
        public String uid;
        @AColumn(name = COL_NOTIFY_TYPE, attr = "INTEGER DEFAULT 0", version = 1)
        public int type;
        @AColumn(name = COL_NOTIFY_URL, attr = "TEXT DEFAULT NULL", version = 1)
        public String url;
        @AColumn(name = COL_NOTIFY_TIME, attr = "INTEGER DEFAULT 0", version = 1)
        public int time;
        @AColumn(name = COL_NOTIFY_CONTENT, attr = "TEXT DEFAULT NULL", version = 1)
        public String content;
        @AColumn(name = COL_NOTIFY_ID, attr = "TEXT DEFAULT NULL", version = 1)
        public String id;
    }


    /**
     * Rows here link to lines by line_id.
     */
    @ATable(name = TBL_LINE_SCHEDULES, version = 1)
    public static class LineSchedulesTable extends BaseTable {

        /**
         * Unlike the column in LineTable, this line_id has no UNIQUE constraint, so any number of
         * schedule rows may share one line id.
         */
        @AColumn(name = COL_LUID, attr = "TEXT DEFAULT NULL", version = 1)
        public String lineId;
        @AColumn(name = COL_SCHEDULES_ID, attr = "TEXT DEFAULT NULL", version = 1)
        public String scheduleId;
        @AColumn(name = COL_SCHEDULES_TIME, attr = "INTEGER DEFAULT 0", version = 1)
        public String schedulesTime;

    }


    /**
     * Table and columns are all version 2. The page field is stored under the shared "cursor_id"
     * name and the text payload under "value".
     */
    @ATable(name = TBL_TICKET_LIST, version = 2)
    public static class TicketListTable extends BaseTable {


        /**
         * The field name page differs from the stored column name cursor_id, so queries must use
         * the column name.
         */
        @AColumn(name = COL_TICKET_CURSOR_ID, attr = "INTEGER DEFAULT 0", version = 2)
        public int page;
        @AColumn(name = COL_UID, attr = "TEXT DEFAULT NULL", version = 2)
        public String uid;
        @AColumn(name = COL_TICKET_VALUE, attr = "TEXT DEFAULT NULL", version = 2)
        public String value;

    }


    /**
     * All sixteen data columns share version 3 with the table, and none has a UNIQUE constraint,
     * so the same ticket_id can appear on several rows.
     */
    @ATable(name = TBL_TICKET_MULTI_LIST, version = 3)
    public static class TicketMultiTable extends BaseTable {

        /**
         * ticketType is stored under the generic "type" name that other tables also use.
         */
        @AColumn(name = COL_TYPE, attr = "INTEGER DEFAULT 0", version = 3)
        public int ticketType;
        @AColumn(name = COL_TICKET_ID, attr = "TEXT DEFAULT NULL", version = 3)
        public String ticketId;
        @AColumn(name = COL_BUS_SCHEDULE_ID, attr = "TEXT DEFAULT NULL", version = 3)
        public String busScheduleId;
        @AColumn(name = COL_SEAT, attr = "TEXT DEFAULT NULL", version = 3)
        public String seat;
        @AColumn(name = COL_DEPARTURE_SITE, attr = "TEXT DEFAULT NULL", version = 3)
        public String departure;
        @AColumn(name = COL_DESTINATION_SITE, attr = "TEXT DEFAULT NULL", version = 3)
        public String destination;
        @AColumn(name = COL_CONTRACT_ID, attr = "TEXT DEFAULT NULL", version = 3)
        public String contractId;
        /**
         * deptAt and destAt are long fields here, whereas the same column names in LineTable map
         * to int fields.
         */
        @AColumn(name = COL_DEPT_AT, attr = "INTEGER DEFAULT 0", version = 3)
        public long deptAt;
        @AColumn(name = COL_DEST_AT, attr = "INTEGER DEFAULT 0", version = 3)
        public long destAt;
        @AColumn(name = COL_VEHICLE_INFO, attr = "TEXT DEFAULT NULL", version = 3)
        public String bus;
        @AColumn(name = COL_DEPT_NAME, attr = "TEXT DEFAULT NULL", version = 3)
        public String departureName;
        @AColumn(name = COL_DEST_NAME, attr = "TEXT DEFAULT NULL", version = 3)
        public String destinationName;
        /**
         * price is a REAL column held in a double, whereas LineTable stores its price as TEXT in a
         * String field.
         */
        @AColumn(name = COL_PRICE, attr = "REAL DEFAULT 0", version = 3)
        public double price;
        @AColumn(name = COL_ORDER_NO, attr = "TEXT DEFAULT NULL", version = 3)
        public String orderNo;
        @AColumn(name = COL_TICKET_COLOR, attr = "TEXT DEFAULT NULL", version = 3)
        public String ticketColor;

        /**
         * uid sits apart from the other columns but is still version 3, like the table.
         */
        @AColumn(name = COL_UID, attr = "TEXT DEFAULT NULL", version = 3)
        public String uid;

    }

    /**
     * Table and columns are all version 3. Rows combine a page cursor, a text value, type and
     * status codes, a contract id and a uid.
     */
    @ATable(name = TBL_CONTRACT_MULTI_LIST, version = 3)
    public static class ContractMultiListTable extends BaseTable {

        @AColumn(name = COL_CURSOR_ID, attr = "INTEGER DEFAULT 0", version = 3)
        public int page;
        @AColumn(name = COL_VALUE, attr = "TEXT DEFAULT NULL", version = 3)
        public String value;
        @AColumn(name = COL_TYPE, attr = "INTEGER DEFAULT 0", version = 3)
        public int type;
        @AColumn(name = COL_STATUS, attr = "INTEGER DEFAULT 0", version = 3)
        public int status;
        @AColumn(name = COL_CONTRACT_ID, attr = "TEXT DEFAULT NULL", version = 3)
        public String contractId;
        @AColumn(name = COL_UID, attr = "TEXT DEFAULT NULL", version = 3)
        public String uid;

    }


    /**
     * contract_id has no UNIQUE constraint, so several detail rows may share one contract id. Each
     * row also carries a "type" column and a text value.
     */
    @ATable(name = TBL_CONTRACT_MULTI_DETAIL, version = 3)
    public static class ContractMultiDetailTable extends BaseTable {

        @AColumn(name = COL_CONTRACT_ID, attr = "TEXT DEFAULT NULL", version = 3)
        public String contractId;
        /**
         * The column is declared INTEGER but the field is a String.
         */
        @AColumn(name = COL_TYPE, attr = "INTEGER DEFAULT 0", version = 3)
        public String type;
        @AColumn(name = COL_VALUE, attr = "TEXT DEFAULT NULL", version = 3)
        public String value;
        @AColumn(name = COL_UID, attr = "TEXT DEFAULT NULL", version = 3)
        public String uid;

    }

    /**
     * Table and columns are all version 2. Rows hold a page cursor, a uid, a detail text and a
     * travel line id.
     */
    @ATable(name = TBL_TRAVEL_LINE_DETAIL, version = 2)
    public static class TravelLineDetailTable extends BaseTable {
        @AColumn(name = COL_CURSOR_ID, attr = "INTEGER DEFAULT 0", version = 2)
        public int page;
        @AColumn(name = COL_UID, attr = "TEXT DEFAULT NULL", version = 2)
        public String uid;
        @AColumn(name = COL_TRAVEL_LINE_DETAIL, attr = "TEXT DEFAULT NULL", version = 2)
        public String detail;
        /**
         * The default is written as lowercase null, which SQL treats the same as NULL.
         */
        @AColumn(name = COL_TRAVEL_LINE_ID, attr = "TEXT DEFAULT null", version = 2)
        public String lineId;
    }

    /**
     * Has the same four-column shape as TravelLineDetailTable, with tavel_line_info in place of
     * travel_line_detail and the same travel_line_id column.
     */
    @ATable(name = TBL_TRAVEL_LINE_LIST, version = 2)
    public static class TravelLineTable extends BaseTable {
        @AColumn(name = COL_CURSOR_ID, attr = "INTEGER DEFAULT 0", version = 2)
        public int page;
        @AColumn(name = COL_UID, attr = "TEXT DEFAULT NULL", version = 2)
        public String uid;
        @AColumn(name = COL_TRAVEL_LINE_INFO, attr = "TEXT DEFAULT NULL", version = 2)
        public String info;
        @AColumn(name = COL_TRAVEL_LINE_ID, attr = "TEXT DEFAULT null", version = 2)
        public String lineId;
    }

    /**
     * Has the same page, contract_id, value and uid columns as ContractMultiListTable but without
     * type and status, and it is tagged version 2 instead of 3.
     */
    @ATable(name = TBL_TRAVEL_CONTRACT_LIST, version = 2)
    public static class TravelContractList extends BaseTable {
        @AColumn(name = COL_CURSOR_ID, attr = "INTEGER DEFAULT 0", version = 2)
        public int page;
        @AColumn(name = COL_CONTRACT_ID, attr = "TEXT DEFAULT NULL", version = 2)
        public String contractId;
        @AColumn(name = COL_VALUE, attr = "TEXT DEFAULT NULL", version = 2)
        public String value;
        @AColumn(name = COL_UID, attr = "TEXT DEFAULT NULL", version = 2)
        public String uid;
    }

    /**
     * The only table at version 4, which matches the database version. All five of its columns are
     * version 4 as well.
     */
    @ATable(name = TBL_HISTORY_CONTRACT_LIST, version = 4)
    public static class HistoryContractList extends BaseTable {
        @AColumn(name = COL_CURSOR_ID, attr = "INTEGER DEFAULT 0", version = 4)
        public int cursorId;
        /**
         * contract_id is declared INTEGER here, whereas the other tables declare it TEXT.
         */
        @AColumn(name = COL_CONTRACT_ID, attr = "INTEGER DEFAULT 0", version = 4)
        public String contractId;
        /**
         * classType is stored in the shared "type" column name, which here is declared TEXT rather
         * than INTEGER as in the other tables.
         */
        @AColumn(name = COL_TYPE, attr = "TEXT DEFAULT NULL", version = 4)
        public String classType;
        @AColumn(name = COL_VALUE, attr = "TEXT DEFAULT NULL", version = 4)
        public String value;
        @AColumn(name = COL_UID, attr = "TEXT DEFAULT NULL", version = 4)
        public String uid;
    }
}
