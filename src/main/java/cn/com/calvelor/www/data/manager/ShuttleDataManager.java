/*
 * Creates shuttle contracts on the server and wraps the local database's shuttle-ticket store.
 * createContractShuttle reshapes a reply that nests its contract before reading it into
 * ShuttlePaymentContractBean. The ticket methods pass straight to DatabaseHelper. They read by
 * user and status, optionally a date range. Save and update skip null or empty lists. Delete turns
 * tickets into their ids first.
 */
package cn.com.calvelor.www.data.manager;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.remote.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import unnamed.CreateShuttleContractRequest;

/**
 * Shuttle positions, shuttle contracts and the shuttle tickets kept on the device (status 1
 * valid, 2 checked on the device).
 */
@Singleton
public class ShuttleDataManager extends BaseDataManager {

    /**
     * The helpers are passed to BaseDataManager, which gives this class mRetrofitHelper and
     * mDatabaseHelper.
     */
    @Inject
    public ShuttleDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
                              PreferencesHelper preferencesHelper) {
        super(retrofitHelper, databaseHelper, preferencesHelper);
    }

    // ------------------------------------------------------------------------------------------
    // lines

    /**
     * Creates the contract to buy tickets of a shuttle line.
     */
    public Observable<ShuttlePaymentContractBean> createContractShuttle(String lineId) {
        return mRetrofitHelper.fetch(new CreateShuttleContractRequest(lineId), new Func1<JSONObject, ShuttlePaymentContractBean>() {
            @Override
            public ShuttlePaymentContractBean call(JSONObject json) {
                JSONObject contract = json.optJSONObject("contract");
                // Reshaping runs only when contract_id is missing at the top level but present
                // inside contract; a reply already flat is read unchanged.
                if (!json.has("contract_id") && contract != null && contract.has("contract_id")) {
                    try {
                        json.put("contract_id", contract.get("contract_id"));
                        // the line, fare, balance and coupons of the reply under the bean's names
                        json.putOpt("line_code", contract.opt("line_code"));
                        json.putOpt("business_hour", contract.opt("business_hour"));
                        // The contract's amount is copied to price, and the top-level cash_account
                        // to cash_count_bean; putOpt skips a null value, so keys that are missing
                        // stay missing.
                        json.putOpt("price", contract.opt("amount"));
                        json.putOpt("cash_count_bean", json.opt("cash_account"));
                        JSONObject coupons = json.optJSONObject("coupons");
                        JSONObject suggest = coupons == null ? null : coupons.optJSONObject("suggest");
                        if (suggest != null) {
                            // The suggested coupon is copied to counpon_bean inside suggest, and
                            // suggest is put back into coupons as suggest_bean. The coupons object
                            // is then put as coupons_bean, so these keys appear under it as well.
                            suggest.putOpt("counpon_bean", suggest.opt("coupon"));
                            coupons.put("suggest_bean", suggest);
                        }
                        json.putOpt("coupons_bean", coupons);
                    } catch (JSONException e) {
                        // If a put fails, the error is printed and the partly reshaped reply is
                        // still read.
                        e.printStackTrace();
                    }
                }
                return mRetrofitHelper.readObject(json, null, ShuttlePaymentContractBean.class);
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // tickets

    public void saveShuttleTickets(String uid, List<ShuttleTicket> tickets) {
        // Null or empty lists are skipped, so the database is never called with nothing to save.
        if (tickets != null && tickets.size() > 0) {
            mDatabaseHelper.saveShuttleTickets(uid, tickets);
        }
    }

    public void updateTickets(List<ShuttleTicket> tickets) {
        if (tickets != null && tickets.size() > 0) {
            mDatabaseHelper.updateShuttleTickets(tickets);
        }
    }

    /**
     * Kept tickets of the signed-in user with this status.
     */
    public List<ShuttleTicket> getShuttleTickets(int status) {
        // Uses the signed-in user's uid from currentUid.
        return mDatabaseHelper.getShuttleTickets(currentUid(), status);
    }

    public List<ShuttleTicket> getShuttleTickets(String uid, int status) {
        return mDatabaseHelper.getShuttleTickets(uid, status);
    }

    /**
     * Kept tickets of every user on the device with this status.
     */
    public List<ShuttleTicket> getShuttleTicketsByStatus(int status) {
        // Passes a null uid to the same database query as the per-user overloads.
        return mDatabaseHelper.getShuttleTickets(null, status);
    }

    /**
     * Kept tickets of a user with this status bought between two times (Unix seconds).
     */
    public List<ShuttleTicket> getShuttleTicketByStatusAndDate(String uid, int status, long first, long last) {
        // first and last bound the time the ticket was bought, in Unix seconds.
        return mDatabaseHelper.getShuttleTickets(uid, status, first, last);
    }

    public void deleteShuttleTickets(List<ShuttleTicket> tickets) {
        // Deletion goes by ticket id alone, so any kept row with a listed id is removed, whichever
        // user owns it.
        List<String> ids = new ArrayList<>();
        for (ShuttleTicket ticket : tickets) {
            ids.add(ticket.getTicketId());
        }
        mDatabaseHelper.deleteShuttleTicketsByIds(ids);
    }
}
