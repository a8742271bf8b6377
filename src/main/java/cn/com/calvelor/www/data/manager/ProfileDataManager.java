/*
 * Builds the profile screens' server calls and keeps two account values on the device. Each call
 * goes through mRetrofitHelper.fetch with a request object, or with an ApiRequest built from a
 * path and params, and gets either a response class or a Func1 that reshapes the reply JSON before
 * it is read. Some replies rename or copy keys before reading. Two paths write back to the kept
 * account: getPaidResponse and refundBalance store the returned balance, and updateContractCount
 * changes the contract count. Both read the account through getAccount and store it with
 * AccountStore, so a change lasts only while that account is kept.
 */
package cn.com.calvelor.www.data.manager;

import android.text.TextUtils;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.BonusPackageBean;
import cn.com.calvelor.www.data.model.BriefLineInfoBean;
import cn.com.calvelor.www.data.model.CommonLocationBean;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.model.ShuttleTicketDetailBean;
import cn.com.calvelor.www.data.remote.ApiRequest;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.response.BalanceResponse;
import cn.com.calvelor.www.http.response.BicycleHistoryResponse;
import cn.com.calvelor.www.http.response.BicycleTrackResponse;
import cn.com.calvelor.www.http.response.BillHistoryResponse;
import cn.com.calvelor.www.http.response.ContractDetailResponse;
import cn.com.calvelor.www.http.response.CouponListResponse;
import cn.com.calvelor.www.http.response.GetBonusListResponse;
import cn.com.calvelor.www.http.response.GetTicketListResponse;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.http.response.RechargeItemsResponse;
import cn.com.calvelor.www.http.response.RefundBalanceResponse;
import cn.com.calvelor.www.http.response.ShareInviteResponse;
import cn.com.calvelor.www.model.SimpleLine;
import cn.com.calvelor.www.util.RxUtil;

import cn.normenex.www.share.ShareEvent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import unnamed.AllLineRequest;
import unnamed.BillHistoryRequest;
import unnamed.BonusInfoRequest;
import unnamed.ContractMultiDetailRequest;
import unnamed.CouponsRequest;
import unnamed.ExchangeCouponToCurrencyRequest;
import unnamed.NotificationShareInviteRequest;
import unnamed.RechargeItemRequest;
import unnamed.RefundContractRequest;
import unnamed.ShareInviteRequest;
import unnamed.UserComplainRequest;

/**
 * Wallet, coupons, bills, tickets, complaints, sharing and saved places of the newer profile
 * screens. A call with the same job as one of the app's own sends that same request.
 */
@Singleton
public class ProfileDataManager extends BaseDataManager {

    /**
     * The helpers go to BaseDataManager; the mRetrofitHelper and mDatabaseHelper fields used
     * throughout this class come from there.
     */
    @Inject
    public ProfileDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
                              PreferencesHelper preferencesHelper) {
        super(retrofitHelper, databaseHelper, preferencesHelper);
    }

    /**
     * Adds delta to the number of contracts kept with the account (e.g. -1 after a refund).
     */
    public void updateContractCount(int delta) {
        // Without a kept account, for example before sign-in, nothing changes and nothing is
        // stored.
        AccountBean account = getAccount();
        if (account != null) {
            // The count is clamped at zero: a count of 2 with delta -1 gives 1, and a count of 0
            // with delta -1 stays 0 rather than -1.
            account.setContractCount(Math.max(0, account.getContractCount() + delta));
            // The account object is changed in place and then written through AccountStore, so the
            // stored copy follows the new count.
            AccountStore.set(account, mDatabaseHelper);
        }
    }

    /**
     * Replaces the kept balance with the server's figure instead of adding to it; if there is no
     * kept account, the figure is dropped.
     */
    private void updateBalance(float balance) {
        AccountBean account = getAccount();
        if (account != null) {
            account.setBalance(balance);
            AccountStore.set(account, mDatabaseHelper);
        }
    }

    // ------------------------------------------------------------------------------------------
    // wallet

    /**
     * Recharge items with the current balance.
     */
    public Observable<RechargeItemsResponse> getRechargeItems() {
        // The reply is read straight into RechargeItemsResponse, with no key reshaping.
        return mRetrofitHelper.fetch(new RechargeItemRequest(), RechargeItemsResponse.class);
    }

    /**
     * The balance after a payment (read with the recharge items, which carry it).
     */
    public Observable<BalanceResponse> getPaidResponse() {
        // Sends the same request as getRechargeItems but reads the reply as BalanceResponse, so
        // only the balance is used.
        return mRetrofitHelper.fetch(new RechargeItemRequest(), new Func1<JSONObject, BalanceResponse>() {
            @Override
            public BalanceResponse call(JSONObject json) {
                BalanceResponse response = mRetrofitHelper.readObject(json, null, BalanceResponse.class);
                // The balance is stored inside the mapping function, so it happens each time a
                // reply is parsed and before a subscriber sees the response.
                updateBalance(response.getBalance());
                return response;
            }
        });
    }

    /**
     * Pays the balance back; answers the balance left.
     */
    public Observable<RefundBalanceResponse> refundBalance() {
        // A bare POST with no params; the reply's balance then overwrites the kept one through
        // updateBalance.
        return mRetrofitHelper.fetch(ApiRequest.post("/account/balance/refund"),
                new Func1<JSONObject, RefundBalanceResponse>() {
                    @Override
                    public RefundBalanceResponse call(JSONObject json) {
                        RefundBalanceResponse response = mRetrofitHelper.readObject(json, null, RefundBalanceResponse.class);
                        updateBalance(response.getBalance());
                        return response;
                    }
                });
    }

    /**
     * Asks whether a payment went through (type 2 recharge, 3 deposit); the order is its trade
     * number.
     */
    public Observable<DataResponse> searchPayStatus(int type, String outTradeNo) {
        // Unlike the fetch-based calls, this goes through RetrofitHelper.searchPayStatus and
        // composes the two RxUtil transformers here.
        return mRetrofitHelper.searchPayStatus(type, outTradeNo)
                .compose(RxUtil.<DataResponse>handleResult())
                .compose(RxUtil.<DataResponse>rxSchedulerHelper());
    }

    /**
     * The cash bills, paged by cursor (mode 0 refresh, 1 more).
     */
    public Observable<BillHistoryResponse> getBillHistory(long timestamp, long cursorId, int mode) {
        // Bills and bonus packages share BillHistoryRequest; only the path passed as its last
        // argument differs.
        return mRetrofitHelper.fetch(new BillHistoryRequest(cursorId, timestamp, mode, "/cash/bills"),
                BillHistoryResponse.class);
    }

    /**
     * The bonus packages, paged as the bills; the server names the list bonus_packages.
     */
    public Observable<GetBonusListResponse> getBonusList(long timestamp, long cursorId, int mode) {
        return mRetrofitHelper.fetch(new BillHistoryRequest(cursorId, timestamp, mode, "/bonus_packages"),
                new Func1<JSONObject, GetBonusListResponse>() {
                    @Override
                    public GetBonusListResponse call(JSONObject json) {
                        // The reply is read as GetBonusListResponse only after bonus_packages has
                        // been copied to bonus_list, unless bonus_list is already there.
                        rename(json, "bonus_packages", "bonus_list");
                        return mRetrofitHelper.readObject(json, null, GetBonusListResponse.class);
                    }
                });
    }

    /**
     * The bonus package with this code.
     */
    public Observable<BonusPackageBean> getBonusPackage(String bonusCode) {
        return mRetrofitHelper.fetch(new BonusInfoRequest(bonusCode), new Func1<JSONObject, BonusPackageBean>() {
            @Override
            public BonusPackageBean call(JSONObject json) {
                // Only the object under bonus_package is read, not the whole reply.
                return mRetrofitHelper.readObject(json, "bonus_package", BonusPackageBean.class);
            }
        });
    }

    /**
     * Coupons; keyword narrows them to the ones usable for a contract, null gives all.
     */
    public Observable<CouponListResponse> getCoupons(String keyword, long timestamp, long cursorId, int mode) {
        return mRetrofitHelper.fetch(new CouponsRequest(keyword, null), CouponListResponse.class);
    }

    /**
     * Redeems a coupon code.
     */
    public Observable<MsgResponse> exchangeCoupon(String code) {
        return mRetrofitHelper.fetch(new ExchangeCouponToCurrencyRequest(code), MsgResponse.class);
    }

    // ------------------------------------------------------------------------------------------
    // sharing

    public Observable<ShareInviteResponse> getShareInvite() {
        return mRetrofitHelper.fetch(new ShareInviteRequest(), ShareInviteResponse.class);
    }

    /**
     * Tells the server the invitation was shared on a channel (wechat, wechat_circle, weibo,
     * qzone, qq, sms).
     */
    public Observable<DataResponse> postShareInviteNotification(String channel) {
        ShareEvent.ShareType type = null;
        // Five channel names map to share types and get the typed request; for example "qq" sends
        // NotificationShareInviteRequest with QQ.
        if ("wechat".equals(channel)) {
            type = ShareEvent.ShareType.WEIXIN;
        } else if ("wechat_circle".equals(channel)) {
            type = ShareEvent.ShareType.WEIXIN_CIRCLE;
        } else if ("weibo".equals(channel)) {
            type = ShareEvent.ShareType.SINA;
        } else if ("qzone".equals(channel)) {
            type = ShareEvent.ShareType.QZONE;
        } else if ("qq".equals(channel)) {
            type = ShareEvent.ShareType.QQ;
        }
        // Any other channel falls through to the raw POST below: "sms" is sent as typ "SMS", and a
        // null channel sends a null typ.
        if (type != null) {
            return mRetrofitHelper.fetch(new NotificationShareInviteRequest(type), DataResponse.class);
        }
        // a channel the share types do not name (sms) goes by its own name, upper case
        return mRetrofitHelper.fetch(ApiRequest.post("/share/invite/notification")
                .param("typ", channel == null ? null : channel.toUpperCase()), DataResponse.class);
    }

    // ------------------------------------------------------------------------------------------
    // tickets and contracts

    /**
     * Detail of a bus contract; id is the contract to refund.
     */
    public Observable<ContractDetailResponse> getBusTicketDetail(final String ticketId) {
        return mRetrofitHelper.fetch(new ContractMultiDetailRequest(ticketId), new Func1<JSONObject, ContractDetailResponse>() {
            @Override
            public ContractDetailResponse call(JSONObject json) {
                try {
                    // When the reply has no contract object, a copy of the whole reply is nested
                    // as contract. The copy is taken before id is added, so the nested copy has no
                    // added id.
                    if (!json.has("contract")) {
                        json.put("contract", new JSONObject(json.toString()));
                    }
                    if (!json.has("id")) {
                        // The id comes from contract_id if present, otherwise from the ticketId
                        // asked for. For example, a reply with contract_id "c9" gets id "c9".
                        json.put("id", json.optString("contract_id", ticketId));
                    }
                } catch (JSONException e) {
                    // A JSON error is printed and the reply is still read as it stands.
                    e.printStackTrace();
                }
                return mRetrofitHelper.readObject(json, null, ContractDetailResponse.class);
            }
        });
    }

    public Observable<ShuttleTicketDetailBean> getShuttleTicketDetail(ShuttleTicket shuttleTicket) {
        // The ticket id is percent-encoded into the path by encode; a null or empty id leaves an
        // empty segment.
        return mRetrofitHelper.fetch(ApiRequest.get("/shuttles/tickets/" + encode(shuttleTicket.getTicketId()) + "/detail"),
                new Func1<JSONObject, ShuttleTicketDetailBean>() {
                    @Override
                    public ShuttleTicketDetailBean call(JSONObject json) {
                        // Only the object under ticket is read.
                        return mRetrofitHelper.readObject(json, "ticket", ShuttleTicketDetailBean.class);
                    }
                });
    }

    /**
     * Refunds a bus contract.
     */
    public Observable<MsgResponse> refundContractTicket(String contractId) {
        return mRetrofitHelper.fetch(new RefundContractRequest(contractId), MsgResponse.class);
    }

    /**
     * The contracts with a ticket on one day (month one-based).
     */
    public Observable<GetTicketListResponse> getTicketListByDate(int year, int month, int day) {
        // Year, month and day go as three separate query params.
        return mRetrofitHelper.fetch(ApiRequest.get("/tickets/date").param("year", year).param("month", month)
                .param("day", day), GetTicketListResponse.class);
    }

    // ------------------------------------------------------------------------------------------
    // complaints

    /**
     * The lines a complaint can name.
     */
    public Observable<List<BriefLineInfoBean>> getBriefLines() {
        return mRetrofitHelper.fetch(new AllLineRequest(), new Func1<JSONObject, List<BriefLineInfoBean>>() {
            @Override
            public List<BriefLineInfoBean> call(JSONObject json) {
                // Reads the array under lines as a list of BriefLineInfoBean.
                return mRetrofitHelper.readList(json, "lines", BriefLineInfoBean.class);
            }
        });
    }

    /**
     * Sends a complaint about a line; the bus plate goes where the app puts the ticket, the item
     * codes as the complaint types.
     */
    public Observable<Boolean> postComplain(BriefLineInfoBean line, String busPlate, List<String> itemCodes,
                                            String complain, String phone) {
        // With no line chosen, the request carries a null SimpleLine; otherwise only the line code
        // and name are copied.
        SimpleLine simpleLine = null;
        if (line != null) {
            simpleLine = new SimpleLine();
            simpleLine.setLineCode(line.getLineCode());
            simpleLine.setLineName(line.getLineName());
        }
        // Item codes become integers one by one. A code that does not parse is printed and
        // skipped, so ["1", "x", "3"] gives [1, 3].
        List<Integer> types = new ArrayList<>();
        if (itemCodes != null) {
            for (String code : itemCodes) {
                try {
                    types.add(Integer.valueOf(code));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return mRetrofitHelper.fetch(new UserComplainRequest(simpleLine, busPlate, complain, phone, types),
                new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject json) {
                        // The reply body is ignored; any reply that reaches the mapping yields
                        // true.
                        return true;
                    }
                });
    }

    // ------------------------------------------------------------------------------------------
    // bicycle history

    public Observable<BicycleHistoryResponse> getBicycleHistory(long timestamp, long cursorId, int mode) {
        // The history is paged by the timestamp, cursor_id and mode query params.
        return mRetrofitHelper.fetch(ApiRequest.get("/bicycle/history").param("timestamp", timestamp)
                .param("cursor_id", cursorId).param("mode", mode), BicycleHistoryResponse.class);
    }

    public Observable<BicycleTrackResponse> getBicycleTrack(String trackId) {
        // The track id is encoded as one path segment, so characters such as "/" cannot split the
        // path.
        return mRetrofitHelper.fetch(ApiRequest.get("/bicycle/history/" + encode(trackId) + "/track"),
                BicycleTrackResponse.class);
    }

    // ------------------------------------------------------------------------------------------
    // saved places

    /**
     * Saved places of one kind (0 home/work commute places).
     */
    public Observable<List<CommonLocationBean>> getCommonLocationList(int type) {
        // Reads the array under common_locations as a list for the given type.
        return mRetrofitHelper.fetch(ApiRequest.get("/users/common_locations").param("type", type),
                new Func1<JSONObject, List<CommonLocationBean>>() {
                    @Override
                    public List<CommonLocationBean> call(JSONObject json) {
                        return mRetrofitHelper.readList(json, "common_locations", CommonLocationBean.class);
                    }
                });
    }

    public Observable<CommonLocationBean> addCommonLocation(LocationBean location) {
        return mRetrofitHelper.fetch(ApiRequest.post("/users/common_locations").param("location", location),
                new Func1<JSONObject, CommonLocationBean>() {
                    @Override
                    public CommonLocationBean call(JSONObject json) {
                        // The created place is read from the common_location object of the reply.
                        return mRetrofitHelper.readObject(json, "common_location", CommonLocationBean.class);
                    }
                });
    }

    public Observable<CommonLocationBean> deleteCommonLocation(final CommonLocationBean location) {
        // Only the place's id is sent; the reply is ignored and the same object passed in is
        // emitted, so the caller can drop it from its own list.
        return mRetrofitHelper.fetch(ApiRequest.post("/users/common_locations/delete").param("id", location.getId()),
                new Func1<JSONObject, CommonLocationBean>() {
                    @Override
                    public CommonLocationBean call(JSONObject json) {
                        return location;
                    }
                });
    }

    // ------------------------------------------------------------------------------------------

    private static void rename(JSONObject json, String from, String to) {
        // Copies from to to only when to is missing and from exists; the from key is kept. For
        // example, {"bonus_packages": [...]} becomes {"bonus_packages": [...], "bonus_list":
        // [...]}.
        if (!json.has(to) && json.has(from)) {
            try {
                json.put(to, json.get(from));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static String encode(String segment) {
        // Null and empty both become "", and Uri.encode percent-encodes everything but unreserved
        // characters, for example "a b" becomes "a%20b".
        return android.net.Uri.encode(TextUtils.isEmpty(segment) ? "" : segment);
    }
}
