/*
 * Keeps shuttle lines, tickets and ticket check records in a content provider, reached through the
 * application's ContentResolver at three ContextContentProvider URIs. Lines and tickets are
 * written as a Gson JSON copy in value_str beside a few key columns, and are read back by decoding
 * that JSON; check records store only their line and contract ids. Every row written is stamped
 * with the uid taken at construction. Ticket and check queries filter on that uid, but line
 * queries and the contract-id-keyed ticket updates do not. The ticket sync methods read the check
 * records first, so tickets with a check record keep their stored rows while the others are
 * replaced.
 */
package cn.com.calvelor.www.presenter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.model.TicketCheckInfo;
import cn.com.calvelor.www.providers.ContextContentProvider;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShuttlePresenter {
    /**
     * Stays "" unless an account exists when the presenter is built, and is assigned nowhere else,
     * so a login after construction needs a new presenter.
     */
    private String uid = "";
    /**
     * Holds the application context rather than the caller's; the constructor casts this same
     * object to NormenexApplication.
     */
    private Context context;


    /**
     * The application context must be a NormenexApplication, or the cast throws. With no account, uid
     * stays "", so every uid-filtered query and delete matches only rows written under "".
     */
    public ShuttlePresenter(Context context) {
        this.context = context.getApplicationContext();
        if (((NormenexApplication)this.context).getAccountManager().getAccount() != null) {
            this.uid = ((NormenexApplication)this.context).getAccountManager().getAccount().getUid();
        }
    }

    //===========================
    // Line OPT
    //===========================

    public void insertShuttleLines(List<ShuttleLine> lines) {
        // Inserts every line without looking at what is cached, unlike setShuttleLines, and a null
        // list throws here; one ContentValues is reused and cleared after each insert.
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        for (ShuttleLine line : lines) {
            fillLineValues(values, line);
            insertValues(resolver, ContextContentProvider.URI_CONTENT_LINE, values);
            values.clear();
        }
    }

    /**
     * Stores only lines that are new or whose status changed, by comparing with what is already
     * cached. Example: cached A(status 1) and B(1), incoming A(1), B(2) and C(1): A is dropped,
     * and B and C are passed to insert.
     */
    public void setShuttleLines(List<ShuttleLine> lines) {
        if (lines == null || lines.size() == 0) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // No uid selection is passed, so the comparison runs against cached lines from every
        // account; a null or empty result sends every incoming line to insert.
        List<ShuttleLine> cachedLines = queryShuttleLines();
        if (cachedLines == null || cachedLines.size() == 0) {
            for (ShuttleLine line : lines) {
                fillLineValues(values, line);
                insertValues(resolver, ContextContentProvider.URI_CONTENT_LINE, values);
                values.clear();
            }
        } else {
            // Indexes the incoming lines by line id; with a duplicate id the map keeps only the
            // last one, though both stay in the list.
            Map<String, ShuttleLine> map = new HashMap<>();
            for (ShuttleLine line : lines) {
                map.put(line.getLineId(), line);
            }

            for (ShuttleLine cachedLine : cachedLines) {
                ShuttleLine line = map.get(cachedLine.getLineId());
                if (line != null && cachedLine.getStatus() == line.getStatus()) {
                    // This loop walks cachedLines, so removing from lines does not disturb the
                    // iteration; the removal does change the caller's list.
                    lines.remove(line);
                }
            }

            // Every incoming line matched the cache with the same status, so nothing is written.
            if (lines.size() == 0) {
                return;
            }

            for (ShuttleLine line : lines) {
                fillLineValues(values, line);
                insertValues(resolver, ContextContentProvider.URI_CONTENT_LINE, values);
                values.clear();
            }
        }

    }

    /**
     * Rewrites the stored row with this line id; no row is created when none matches, and the
     * selection does not include uid.
     */
    public void updateShuttleLine(ShuttleLine line) {
        if (line == null || line.getLineId() == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        fillLineValues(values, line);
        String selection = "line_id=?";
        String[] args = {line.getLineId()};
        updateRows(resolver, ContextContentProvider.URI_CONTENT_LINE, values, selection, args);
    }

    public List<ShuttleLine> queryShuttleLines() {
        ContentResolver resolver = context.getContentResolver();
        // Neither a selection nor a sort order is passed, so rows come back in the provider's
        // default order for every uid.
        Cursor cursor = queryCursor(resolver, ContextContentProvider.URI_CONTENT_LINE, null, null, null, null);
        // Yields null, not an empty list, when nothing is cached.
        return parseShuttleLines(cursor);
    }

    public void deleteShuttleLines() {
        ContentResolver resolver = context.getContentResolver();
        String where = null;
        String[] args = null;
        // Selection and args are both null, so no uid or id filter narrows this delete.
        deleteRows(resolver, ContextContentProvider.URI_CONTENT_LINE, where, args);
    }

    //===========================
    // Ticket OPT
    //===========================
    public void deleteShuttleTickets () {
        // No selection is passed, so unlike the single-ticket delete below this is not limited to
        // the current uid.
        ContentResolver resolver = context.getContentResolver();
        String where = null;
        String[] args = null;
        deleteRows(resolver, ContextContentProvider.URI_CONTENT_TICKET, where, args);
    }

    public void deleteShuttleTicket(String contractId) {
        ContentResolver resolver = context.getContentResolver();
        // Removes one contract's ticket, and only the row stored under the current uid.
        String where = "uid=? and contract_id=?";
        String[] args = {uid, contractId};
        deleteRows(resolver, ContextContentProvider.URI_CONTENT_TICKET, where, args);
    }

    /**
     * Replaces cached tickets with the given ones except where a check record exists for the
     * contract. Example: check records for A and B, incoming tickets A and C: the delete runs
     * "contract_id!=? and contract_id!=?" with args [A, B], keeping the stored A and B rows, then
     * only C is inserted.
     */
    public void setShuttleTickets(List<ShuttleTicket> tickets) {
        if (tickets == null || tickets.size() == 0) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        List<TicketCheckInfo> infos = queryTicketCheckInfos();
        StringBuilder selection = null;
        String[] args = null;
        Map<String, String> checkedContracts = null;
        // With no check records, selection and args stay null, so the delete below has no filter
        // and every incoming ticket is inserted.
        if (infos != null && infos.size() != 0) {
            int size = infos.size();
            selection = new StringBuilder();
            args = new String[size];
            checkedContracts = new HashMap<>();
            // The first id opens the selection without a leading " and ", and each later id
            // appends one " and contract_id!=?", keeping one placeholder per args slot.
            String id =infos.get(0).getContractId();

            selection.append("contract_id!=?");
            args[0] = id;
            checkedContracts.put(id, id);

            for (int i = 1; i<size; i++) {
                id = infos.get(i).getContractId();
                checkedContracts.put(id, id);
                selection.append(" and contract_id!=?");
                args[i] = id;
            }
        }
        String where = selection == null ? null : selection.toString();
        // The delete filters on contract id only, not on uid.
        deleteRows(resolver, ContextContentProvider.URI_CONTENT_TICKET, where, args);
        insertMissingTickets(resolver, tickets, checkedContracts);
    }

    /**
     * Adds the incoming tickets whose contract has no check record for this uid, without deleting
     * anything first.
     */
    public void addShuttleTickets(List<ShuttleTicket> tickets) {
        if (tickets == null || tickets.size() == 0) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        List<TicketCheckInfo> infos = queryTicketCheckInfos();
        Map<String, String> checkedContracts = null;
        if (infos != null && infos.size() != 0) {
            checkedContracts = new HashMap<>();
            for (TicketCheckInfo info : infos) {
                String id = info.getContractId();
                checkedContracts.put(id, id);
            }

        }
        insertMissingTickets(resolver, tickets, checkedContracts);
    }

    public void insertShuttleTickets(List<ShuttleTicket> tickets) {
        if (tickets == null || tickets.size() == 0) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Inserts every ticket as given, with no check-record filter; resolver.insert is called
        // directly, the same call insertValues makes.
        for (ShuttleTicket ticket : tickets) {
            fillTicketValues(values, ticket);
            resolver.insert(ContextContentProvider.URI_CONTENT_TICKET, values);
            values.clear();
        }
    }

    /**
     * Acts as an upsert keyed on contract_id: any row with this contract id is overwritten,
     * whatever its uid.
     */
    public void updateShuttleTicket(ShuttleTicket ticket) {
        if (ticket == null || ticket.getContractId() == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        fillTicketValues(values, ticket);
        String where = "contract_id=?";
        String[] args = {ticket.getContractId()};
        int count = updateRows(resolver, ContextContentProvider.URI_CONTENT_TICKET, values, where, args);
        // A count of 0 means no row had this contract id, so the same values are inserted as a new
        // row.
        if (count == 0) {
            insertValues(resolver, ContextContentProvider.URI_CONTENT_TICKET, values);
        }
    }

    /**
     * Updates each ticket's row by contract id without inserting, so a ticket with no stored row
     * is not added.
     */
    public void updateShuttleTickets(List<ShuttleTicket> tickets) {
        if (tickets == null || tickets.size() == 0) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        String where = "contract_id=?";
        // A single args array is reused, its one slot overwritten with each ticket's contract id
        // before the update runs.
        String[] args = {""};
        for (ShuttleTicket ticket : tickets) {
            fillTicketValues(values, ticket);
            args[0] = ticket.getContractId();
            updateRows(resolver, ContextContentProvider.URI_CONTENT_TICKET, values, where, args);
            values.clear();
        }
    }

    public List<ShuttleTicket> queryShuttleTickets() {
        ContentResolver resolver = context.getContentResolver();
        String selection = "uid=?";
        String[] args = {uid};
        // Rows come back ordered by the cursor_id column copied from each ticket, highest first.
        Cursor cursor = queryCursor(resolver, ContextContentProvider.URI_CONTENT_TICKET, null, selection, args, "cursor_id desc");
        return parseShuttleTickets(cursor);
    }

    public List<ShuttleTicket> queryShuttleTickets(int validStatus) {
        ContentResolver resolver = context.getContentResolver();
        String selection = "uid=? and status=?";
        // status goes in as a string bind argument, e.g. validStatus 2 becomes "2".
        String[] args = {uid, validStatus+""};
        Cursor cursor = queryCursor(resolver, ContextContentProvider.URI_CONTENT_TICKET, null, selection, args, "cursor_id desc");
        return parseShuttleTickets(cursor);
    }

    //===========================
    // Check  OPT
    //===========================
    public void addTicketCheckInfo(TicketCheckInfo info) {
        ContentResolver resolver = context.getContentResolver();
        // Inserts one check record holding uid, line id and contract id; an existing record for
        // the same contract is not looked for.
        ContentValues values = new ContentValues();
        fillCheckInfoValues(values, info);
        insertValues(resolver, ContextContentProvider.URI_CONTENT_CHECK, values);
    }

    /**
     * Returns the current uid's check records, or null when there are none; setShuttleTickets and
     * addShuttleTickets read this to find which contracts to keep.
     */
    public List<TicketCheckInfo> queryTicketCheckInfos() {
        ContentResolver resolver = context.getContentResolver();
        String selection = "uid=?";
        String[] args = {uid};
        Cursor cursor = queryCursor(resolver, ContextContentProvider.URI_CONTENT_CHECK, null, selection, args, null);
        return parseTicketCheckInfos(cursor);
    }

    /**
     * Runs the caller's selection as given, without the uid filter that the no-argument overload
     * adds.
     */
    public List<TicketCheckInfo> queryTicketCheckInfos(String selection, String[] args) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = queryCursor(resolver, ContextContentProvider.URI_CONTENT_CHECK, null, selection, args, null);
        return parseTicketCheckInfos(cursor);
    }

    /**
     * Deletes only the current uid's check records; deleteTicketCheckInfo runs the same delete.
     */
    public void deleteTicketChecks() {
        ContentResolver resolver = context.getContentResolver();
        String selection = "uid=?";
        String[] args = {uid};
        deleteRows(resolver, ContextContentProvider.URI_CONTENT_CHECK, selection, args);
    }

    //===========================
    // Filter
    //===========================

    public List<ShuttleLine> queryShuttleLineFilter(List<String> ids) {
        // A null id list yields null, while an empty one means no filter and returns every cached
        // line.
        if (ids == null) {
            return null;
        }

        if (ids.size() == 0) {
            return queryShuttleLines();
        }

        ContentResolver resolver = context.getContentResolver();
        StringBuilder selection = new StringBuilder();
        List<String> list = new ArrayList<>();
        // Builds one OR'd clause per id. Example: ids [a, b, c] give "line_id=? or line_id=? or
        // line_id=?" with args [a, b, c].
        selection.append("line_id=?");
        list.add(ids.get(0));
        if (ids.size() > 1) {
            int size = ids.size();
            for (int i = 1; i<size; i++) {
                selection.append(" or line_id=?");
                list.add(ids.get(i));
            }
        }

        Cursor cursor = queryCursor(resolver, ContextContentProvider.URI_CONTENT_LINE, null, selection.toString(), list.toArray(new String[list.size()]), null);
        return parseShuttleLines(cursor);
    }

    /**
     * Works like the line filter over contract ids; an empty list falls back to the uid-filtered,
     * cursor_id-sorted query, but a non-empty one selects by contract id alone with no sort.
     */
    public List<ShuttleTicket> queryShuttleTicketFilter(List<String> ids) {
        if (ids == null) {
            return null;
        }

        if (ids.size() == 0) {
            return queryShuttleTickets();
        }

        ContentResolver resolver = context.getContentResolver();
        StringBuilder selection = new StringBuilder();
        List<String> list = new ArrayList<>();
        selection.append("contract_id=?");
        list.add(ids.get(0));
        if (ids.size() > 1) {
            int size = ids.size();
            for (int i = 1; i<size; i++) {
                selection.append(" or contract_id=?");
                list.add(ids.get(i));
            }
        }

        Cursor cursor = queryCursor(resolver, ContextContentProvider.URI_CONTENT_TICKET, null, selection.toString(), list.toArray(new String[list.size()]), null);
        return parseShuttleTickets(cursor);
    }

    /**
     * Same delete as deleteTicketChecks: every check record for the current uid.
     */
    public void deleteTicketCheckInfo() {
        ContentResolver resolver = context.getContentResolver();
        String selection = "uid=?";
        String[] args = {uid};
        deleteRows(resolver, ContextContentProvider.URI_CONTENT_CHECK, selection, args);
    }

    //---------------------------
    // Private method
    //---------------------------
    private List<ShuttleLine> parseShuttleLines(Cursor cursor) {
        // Each of the three parse methods returns null for a null or empty cursor and closes any
        // cursor it is given, so callers test for null rather than for an empty list.
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        List<ShuttleLine> lines = new ArrayList<>();
        int valueIndex = cursor.getColumnIndex("value_str");
        while (cursor.moveToNext()) {
            String json = cursor.getString(valueIndex);
            // value_str holds the JSON that fillLineValues wrote, so the whole ShuttleLine is
            // rebuilt from it and the other columns are not read.
            ShuttleLine line = new Gson().fromJson(json, ShuttleLine.class);
            lines.add(line);
        }
        cursor.close();
        return lines;
    }

    /**
     * Decodes value_str into a ShuttleTicket for each row, keeping the cursor's order, such as
     * cursor_id descending from queryShuttleTickets.
     */
    private List<ShuttleTicket> parseShuttleTickets(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        List<ShuttleTicket> tickets = new ArrayList<>();
        int valueIndex = cursor.getColumnIndex("value_str");
        while (cursor.moveToNext()) {
            String json = cursor.getString(valueIndex);
            ShuttleTicket ticket = new Gson().fromJson(json, ShuttleTicket.class);
            tickets.add(ticket);
        }
        cursor.close();
        return tickets;
    }

    /**
     * Check records have no JSON copy; each one is rebuilt from its line_id and contract_id
     * columns.
     */
    private List<TicketCheckInfo> parseTicketCheckInfos(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        List<TicketCheckInfo> infos = new ArrayList<>();
        int lineIndex = cursor.getColumnIndex("line_id");
        int contractIndex = cursor.getColumnIndex("contract_id");
        while (cursor.moveToNext()) {
            TicketCheckInfo info = new TicketCheckInfo();
            info.setLienId(cursor.getString(lineIndex));
            info.setContractId(cursor.getString(contractIndex));
            infos.add(info);
        }
        cursor.close();
        return infos;
    }

    private void insertMissingLines(ContentResolver resolver, List<ShuttleLine> lines, Map<String, String> map) {
        ContentValues values = new ContentValues();
        if (map == null) {
            for (ShuttleLine line : lines) {
                fillLineValues(values, line);
                insertValues(resolver, ContextContentProvider.URI_CONTENT_LINE, values);
                values.clear();
            }
        } else {
            for (ShuttleLine line : lines) {
                if (map.get(line.getLineId()) == null) {
                    fillLineValues(values, line);
                    insertValues(resolver, ContextContentProvider.URI_CONTENT_LINE, values);
                    values.clear();
                }
            }
        }
    }

    /**
     * Inserts each ticket whose contract id is not a key of map; a null map stands for no check
     * records, so then every ticket is inserted.
     */
    private void insertMissingTickets(ContentResolver resolver, List<ShuttleTicket> tickets, Map<String, String> map) {
        ContentValues values = new ContentValues();
        if (map == null) {
            for (ShuttleTicket ticket : tickets) {
                fillTicketValues(values, ticket);
                insertValues(resolver, ContextContentProvider.URI_CONTENT_TICKET, values);
                values.clear();
            }
        } else {
            for (ShuttleTicket ticket : tickets) {
                if (map.get(ticket.getContractId()) == null) {
                    fillTicketValues(values, ticket);
                    insertValues(resolver, ContextContentProvider.URI_CONTENT_TICKET, values);
                    values.clear();
                }
            }
        }
    }

    /**
     * The Uri that insert returns is dropped, so callers cannot tell whether a row was added.
     */
    private void insertValues(ContentResolver resolver, Uri uri, ContentValues values) {
        resolver.insert(uri, values);
    }

    /**
     * Returns the provider's count of deleted rows; no caller in this class reads it.
     */
    private int deleteRows(ContentResolver resolver, Uri uri, String selection, String[] args) {
        return resolver.delete(uri, selection, args);
    }

    /**
     * The returned row count is what updateShuttleTicket tests to decide whether to insert
     * instead.
     */
    private int updateRows(ContentResolver resolver, Uri uri, ContentValues values, String selection, String[] args) {
        return resolver.update(uri, values, selection, args);
    }

    /**
     * ContentResolver.query can return null, which the parse methods accept as no rows.
     */
    private Cursor queryCursor(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor cursor = resolver.query(uri, projection, selection, args, sortOrder);
        return cursor;
    }

    /**
     * The uid and line_id columns exist for filtering; value_str carries the whole line as JSON,
     * line id included.
     */
    private void fillLineValues(ContentValues values, ShuttleLine line) {
        String json = new Gson().toJson(line);
        values.put("uid", uid);
        values.put("line_id", line.getLineId());
        values.put("value_str", json);
    }

    private void fillTicketValues(ContentValues values, ShuttleTicket ticket) {
        // cursor_id, checked and status are copied out of the ticket so the provider can sort and
        // filter on them, since value_str is opaque JSON.
        String json = new Gson().toJson(ticket);
        values.put("uid", uid);
        values.put("contract_id", ticket.getContractId());
        values.put("cursor_id", ticket.getCursorId());
        values.put("checked", ticket.getChecked());
        values.put("status", ticket.getStatus());
        values.put("value_str", json);
    }

    private void fillCheckInfoValues(ContentValues values, TicketCheckInfo info) {
        // Check records are stored as plain columns with no JSON copy; uid ties each one to the
        // current account.
        values.put("uid", uid);
        values.put("line_id", info.getLienId());
        values.put("contract_id", info.getContractId());
    }
}
