package cn.com.calvelor.www.data.manager;

import android.content.Context;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.ShuttleLineBean;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.response.ShuttleRealTimePositionResponse;
import cn.com.calvelor.www.model.Location;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import unnamed.CreateShuttleContractRequest;
import unnamed.ShuttleLineListRequest;
import unnamed.ShuttleRealTimePositionRequest;
import unnamed.VouchersRequest;

/**
 * Shuttle lines (loaded once and shared by the screens that show them), shuttle contracts and the
 * shuttle tickets kept on the device (status 1 valid, 2 checked on the device).
 */
@Singleton
public class ShuttleDataManager {

    /**
     * Told when another screen loaded a new set of shuttle lines.
     */
    public interface OnShuttleLineRefreshListener {
        void onShuttleLineRefresh();
    }

    private RetrofitHelper mRetrofitHelper;
    private DatabaseHelper mDatabaseHelper;
    private PreferencesHelper mPreferencesHelper;

    private final List<ShuttleLineBean> shuttleLines = new ArrayList<>();
    private long linesTimestamp;
    private final List<OnShuttleLineRefreshListener> listeners = new ArrayList<>();

    @Inject
    public ShuttleDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
                              PreferencesHelper preferencesHelper) {
        this.mRetrofitHelper = retrofitHelper;
        this.mDatabaseHelper = databaseHelper;
        this.mPreferencesHelper = preferencesHelper;
    }

    public void showProcessDialog(Context context) {
        mRetrofitHelper.showProcessDialog(context);
    }

    public void dismissProcessDialog() {
        mRetrofitHelper.dismissProcessDialog();
    }

    public AccountBean getAccount() {
        return AccountStore.get(mRetrofitHelper.getContext(), mDatabaseHelper);
    }

    private String currentUid() {
        AccountBean account = getAccount();
        return account == null || account.getUser() == null ? null : account.getUser().getUid();
    }

    // ------------------------------------------------------------------------------------------
    // lines

    public synchronized void setShuttleLineRefreshListener(OnShuttleLineRefreshListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeShuttleLineRefreshListener(OnShuttleLineRefreshListener listener) {
        listeners.remove(listener);
    }

    /**
     * The lines last loaded.
     */
    public synchronized List<ShuttleLineBean> getShuttleLines() {
        return new ArrayList<>(shuttleLines);
    }

    /**
     * The lines last loaded, by line id, in their order.
     */
    public synchronized Map<String, ShuttleLineBean> getShuttleLineIdMap() {
        Map<String, ShuttleLineBean> map = new LinkedHashMap<>();
        for (ShuttleLineBean line : shuttleLines) {
            map.put(line.getLindId(), line);
        }
        return map;
    }

    /**
     * Loads the shuttle lines near a place (all lines again when refresh, otherwise what changed
     * since the last load) and tells the other screens showing lines. Answers whether the kept
     * lines changed.
     */
    public Observable<Boolean> getShuttleLinePage(LocationBean location, final OnShuttleLineRefreshListener requester,
                                                  final boolean refresh) {
        long since;
        synchronized (this) {
            since = refresh || shuttleLines.isEmpty() ? 0 : linesTimestamp;
        }
        return mRetrofitHelper.fetch(new ShuttleLineListRequest(since, toLocation(location)), new Func1<JSONObject, Boolean>() {
            @Override
            public Boolean call(JSONObject json) {
                JSONArray lines = json.optJSONArray("lines");
                if (lines == null) {
                    lines = json.optJSONArray("list");
                }
                if (lines != null) {
                    for (int i = 0; i < lines.length(); i++) {
                        JSONObject line = lines.optJSONObject(i);
                        if (line != null && !line.has("lind_id") && line.has("line_id")) {
                            try {
                                line.put("lind_id", line.get("line_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                List<ShuttleLineBean> loaded = lines == null ? new ArrayList<ShuttleLineBean>()
                        : mRetrofitHelper.readList(json, "lines", ShuttleLineBean.class);
                boolean changed = false;
                List<OnShuttleLineRefreshListener> others = new ArrayList<>();
                synchronized (ShuttleDataManager.this) {
                    linesTimestamp = json.optLong("timestamp", linesTimestamp);
                    if (refresh || loaded.size() > 0) {
                        shuttleLines.clear();
                        shuttleLines.addAll(loaded);
                        changed = true;
                        for (OnShuttleLineRefreshListener listener : listeners) {
                            if (listener != requester) {
                                others.add(listener);
                            }
                        }
                    }
                }
                for (OnShuttleLineRefreshListener listener : others) {
                    listener.onShuttleLineRefresh();
                }
                return changed;
            }
        });
    }

    private static Location toLocation(LocationBean bean) {
        if (bean == null) {
            return null;
        }
        Location location = new Location();
        location.setLat(bean.getLat());
        location.setLng(bean.getLng());
        location.setName(bean.getName());
        return location;
    }

    /**
     * Where the buses of a line are now.
     */
    public Observable<ShuttleRealTimePositionResponse> getShuttleRealTimePosition(LocationBean location, String lineId) {
        return mRetrofitHelper.fetch(new ShuttleRealTimePositionRequest(lineId, toLocation(location)),
                ShuttleRealTimePositionResponse.class);
    }

    /**
     * Creates the contract to buy tickets of a shuttle line.
     */
    public Observable<ShuttlePaymentContractBean> createContractShuttle(String lineId) {
        return mRetrofitHelper.fetch(new CreateShuttleContractRequest(lineId), new Func1<JSONObject, ShuttlePaymentContractBean>() {
            @Override
            public ShuttlePaymentContractBean call(JSONObject json) {
                JSONObject contract = json.optJSONObject("contract");
                if (!json.has("contract_id") && contract != null && contract.has("contract_id")) {
                    try {
                        json.put("contract_id", contract.get("contract_id"));
                        // the line, fare, balance and coupons of the reply under the bean's names
                        json.putOpt("line_code", contract.opt("line_code"));
                        json.putOpt("business_hour", contract.opt("business_hour"));
                        json.putOpt("price", contract.opt("amount"));
                        json.putOpt("cash_count_bean", json.opt("cash_account"));
                        JSONObject coupons = json.optJSONObject("coupons");
                        JSONObject suggest = coupons == null ? null : coupons.optJSONObject("suggest");
                        if (suggest != null) {
                            suggest.putOpt("counpon_bean", suggest.opt("coupon"));
                            coupons.put("suggest_bean", suggest);
                        }
                        json.putOpt("coupons_bean", coupons);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return mRetrofitHelper.readObject(json, null, ShuttlePaymentContractBean.class);
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // tickets

    /**
     * The tickets of a contract just paid for, kept on the device.
     */
    public Observable<List<ShuttleTicket>> getPaidShuttleTickets(final String contractId) {
        return mRetrofitHelper.fetch(new VouchersRequest(), new Func1<JSONObject, List<ShuttleTicket>>() {
            @Override
            public List<ShuttleTicket> call(JSONObject json) {
                List<ShuttleTicket> paid = new ArrayList<>();
                for (ShuttleTicket ticket : mRetrofitHelper.readList(json, "shuttle_tickets", ShuttleTicket.class)) {
                    if (contractId != null && contractId.equals(ticket.getContractId())) {
                        paid.add(ticket);
                    }
                }
                String uid = currentUid();
                if (uid != null && paid.size() > 0) {
                    mDatabaseHelper.saveShuttleTickets(uid, paid);
                }
                return paid;
            }
        });
    }

    public void saveShuttleTickets(String uid, List<ShuttleTicket> tickets) {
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
        return mDatabaseHelper.getShuttleTickets(currentUid(), status);
    }

    public List<ShuttleTicket> getShuttleTickets(String uid, int status) {
        return mDatabaseHelper.getShuttleTickets(uid, status);
    }

    /**
     * Kept tickets of every user on the device with this status.
     */
    public List<ShuttleTicket> getShuttleTicketsByStatus(int status) {
        return mDatabaseHelper.getShuttleTickets(null, status);
    }

    /**
     * Kept tickets of a user with this status bought between two times (Unix seconds).
     */
    public List<ShuttleTicket> getShuttleTicketByStatusAndDate(String uid, int status, long first, long last) {
        return mDatabaseHelper.getShuttleTickets(uid, status, first, last);
    }

    public void deleteShuttleTickets(List<ShuttleTicket> tickets) {
        List<String> ids = new ArrayList<>();
        for (ShuttleTicket ticket : tickets) {
            ids.add(ticket.getTicketId());
        }
        mDatabaseHelper.deleteShuttleTicketsByIds(ids);
    }
}
