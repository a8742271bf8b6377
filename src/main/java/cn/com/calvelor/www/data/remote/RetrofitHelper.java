package cn.com.calvelor.www.data.remote;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequest;
import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.remote.progress.ServiceProgressDialog;
import cn.com.calvelor.www.di.ContextLife;
import cn.com.calvelor.www.http.request.CancelOrderRequest;
import cn.com.calvelor.www.http.request.CheckShuttleTicketRequest;
import cn.com.calvelor.www.http.request.CreateOrderRequest;
import cn.com.calvelor.www.http.request.GetNearCarRequest;
import cn.com.calvelor.www.http.request.GetOrderListRequest;
import cn.com.calvelor.www.http.request.GetOrderStatusRequest;
import cn.com.calvelor.www.http.request.GetSpecialCouponsRequest;
import cn.com.calvelor.www.http.request.GetUninvoicedListRequest;
import cn.com.calvelor.www.http.request.OrderValuationRequest;
import cn.com.calvelor.www.http.request.PaySpecialContractRequest;
import cn.com.calvelor.www.http.request.RemarkOrderRequest;
import cn.com.calvelor.www.http.request.SpecialAlipayFinishRequest;
import cn.com.calvelor.www.http.request.SpecialWxPayFinishRequest;
import cn.com.calvelor.www.http.request.UploadInvoiceRequest;
import cn.com.calvelor.www.http.response.CarLocationsResponse;
import cn.com.calvelor.www.http.response.CouponsResponse;
import cn.com.calvelor.www.http.response.CreateOrderResponse;
import cn.com.calvelor.www.http.response.GetUninvoicedListResponse;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.http.response.OrderListResponse;
import cn.com.calvelor.www.http.response.OrderStatusResponse;
import cn.com.calvelor.www.http.response.PayContractResponse;
import cn.com.calvelor.www.http.response.PayResponse;
import cn.com.calvelor.www.http.response.TagsResponse;
import cn.com.calvelor.www.http.response.ValuationResponse;
import cn.com.calvelor.www.model.PayParam;
import cn.com.calvelor.www.ui.common.PayContractParams;
import cn.com.calvelor.www.ui.event.HeartEvent;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.RxUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

import unnamed.AliPayFinishRequest;
import unnamed.PayContractRequest;
import unnamed.PayShuttleRequest;
import unnamed.RechargeSignatureRequest;
import unnamed.SearchPayStatusRequest;
import unnamed.WechatPayFinishRequest;

import yolu.tools.volley.RequestQueue;
import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.Volley;

/**
 * Network access of the newer screens. Every call goes out as the app's own NormenexRequest (same
 * headers, token, body encoding and server-code handling as the rest of the app), on a Volley
 * queue of its own, and comes back as an Observable.
 *
 * The server answers {"code","msg","data"}. A reply reaches the Observable flat: the fields of
 * "data" at the top level with "code" 0 and the envelope's "msg" beside them (an array "data"
 * arrives as "list"), which is the shape the DataResponse classes read. A non-zero code becomes
 * an ApiException with the server's code and message, a network failure an IOException.
 */
@Singleton
public class RetrofitHelper {

    private static RequestQueue requestQueue;

    private Context context;
    private Gson gson = new Gson();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ServiceProgressDialog progressDialog;

    @Inject
    public RetrofitHelper(@ContextLife Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Shows the spinner over the given screen until the reply of the next request arrives or
     * dismissProcessDialog is called. Only an Activity can host it.
     */
    public void showProcessDialog(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    progressDialog = new ServiceProgressDialog(context);
                    progressDialog.show();
                }
            }
        });
    }

    public void dismissProcessDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                closeDialog();
            }
        });
    }

    private void closeDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the window is already gone with its activity
                }
            }
            progressDialog = null;
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ------------------------------------------------------------------------------------------
    // transport

    /**
     * Sends one request and emits the flat reply once. Unsubscribing cancels the request.
     */
    public Observable<JSONObject> request(final NormenexRequestInfo info) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                // The spinner showing when the request goes out closes with its reply.
                final ServiceProgressDialog dialog = progressDialog;
                final NormenexRequest request = new NormenexRequest(context, info, new NormenexRequestListener<JSONObject>() {
                    private boolean delivered;

                    @Override
                    public void onResponse(JSONObject response, AttachData attachData, NormenexError error) {
                        // A token refresh replays the request to this listener; only the first
                        // answer counts.
                        if (delivered) {
                            return;
                        }
                        delivered = true;
                        if (dialog != null && dialog == progressDialog) {
                            closeDialog();
                        }
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (error == null && response != null) {
                            JSONObject flat;
                            try {
                                flat = flatten(response, attachData);
                            } catch (JSONException e) {
                                subscriber.onError(e);
                                return;
                            }
                            postHeart(flat);
                            subscriber.onNext(flat);
                            subscriber.onCompleted();
                        } else if (error != null && error.getCause() instanceof VolleyError) {
                            subscriber.onError(new IOException(error.getMessage(), error));
                        } else if (error != null) {
                            subscriber.onError(new ApiException(error.getCode(), error.getMessage()));
                        } else {
                            subscriber.onError(new ApiException(-1, attachData == null ? null : attachData.getMsg()));
                        }
                    }
                });
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        request.cancel();
                    }
                }));
                getRequestQueue(context).add(request);
            }
        });
    }

    /**
     * Sends one request and parses the flat reply into the given class.
     */
    public <T> Observable<T> request(NormenexRequestInfo info, final Class<T> type) {
        return request(info).map(new Func1<JSONObject, T>() {
            @Override
            public T call(JSONObject json) {
                return parse(json, type);
            }
        });
    }

    /**
     * The flat reply as the given class; a DataResponse also gets the envelope's message.
     */
    public <T> T parse(JSONObject json, Class<T> type) {
        T result = gson.fromJson(json.toString(), type);
        if (result instanceof DataResponse) {
            ((DataResponse) result).setMsg(json.optString("msg", null));
        }
        return result;
    }

    /**
     * A call of a data manager: the reply parsed into the given class, on the main thread.
     */
    public <T extends DataResponse> Observable<T> fetch(NormenexRequestInfo info, Class<T> type) {
        return request(info, type)
                .compose(RxUtil.<T>handleResult())
                .compose(RxUtil.<T>rxSchedulerHelper());
    }

    /**
     * A call of a data manager whose reply the reader turns into what the caller takes.
     */
    public <T> Observable<T> fetch(NormenexRequestInfo info, Func1<JSONObject, T> reader) {
        return request(info).map(reader).compose(RxUtil.<T>rxSchedulerHelper());
    }

    /**
     * The array under key (or, when absent, under "list", where an array reply arrives) as a list
     * of the given class; an empty list when there is none.
     */
    public <T> List<T> readList(JSONObject json, String key, Class<T> type) {
        JSONArray array = key == null ? null : json.optJSONArray(key);
        if (array == null) {
            array = json.optJSONArray("list");
        }
        if (array == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(array.toString(), TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * The object under key (the whole reply when absent) as the given class.
     */
    public <T> T readObject(JSONObject json, String key, Class<T> type) {
        JSONObject object = key == null ? null : json.optJSONObject(key);
        return parse(object == null ? json : object, type);
    }

    private JSONObject flatten(JSONObject response, AttachData attachData) throws JSONException {
        JSONObject flat = new JSONObject(response.toString());
        flat.put("code", 0);
        if (!flat.has("msg") && attachData != null && attachData.getMsg() != null) {
            flat.put("msg", attachData.getMsg());
        }
        return flat;
    }

    private void postHeart(JSONObject flat) {
        JSONObject heart = flat.optJSONObject("heart");
        if (heart != null) {
            EventBusUtil.post(new HeartEvent(gson.fromJson(heart.toString(), DataResponse.Heart.class)));
        }
    }

    // ------------------------------------------------------------------------------------------
    // payment

    /**
     * Gets the payment setup for a bus contract (type 0), a shuttle contract (1), a recharge item
     * (2, paid for through the recharge signature of the chosen channel) or another order (3
     * deposit, 4 deposit refund).
     */
    public Observable<PayContractResponse> payContract(PayContractParams params) {
        return pay(params.getType(), params.getContractId(), params.getUseCoupon(), params.getCouponId(),
                params.getUseBalance(), params.getUse3rdTrade(), params.getTradeChannel(), params.getBuyCount(),
                params.getItemId());
    }

    /**
     * The same, from the key/value form (type, contract_id, use_coupon, coupon_id, use_balance,
     * use_3rd_trade, trade_channel, buy_count, item_id).
     */
    public Observable<PayContractResponse> payContract(Map<String, String> params) {
        return pay(toInt(params.get("type")), params.get("contract_id"), toInt(params.get("use_coupon")),
                params.get("coupon_id"), toInt(params.get("use_balance")), toInt(params.get("use_3rd_trade")),
                toInt(params.get("trade_channel")), toInt(params.get("buy_count")), params.get("item_id"));
    }

    private static int toInt(String value) {
        return TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }

    private Observable<PayContractResponse> pay(int type, final String contractId, int useCoupon, String couponId,
                                                int useBalance, int use3rdTrade, final int tradeChannel,
                                                int buyCount, final String itemId) {
        NormenexRequestInfo info;
        if (type == 0 || type == 1) {
            PayParam payParam = new PayParam();
            payParam.useCoupon = useCoupon;
            payParam.useBalance = useBalance;
            payParam.use3rdTrade = use3rdTrade;
            payParam.tradeChannel = tradeChannel;
            payParam.couponId = couponId;
            payParam.contractId = contractId;
            info = type == 0 ? new PayContractRequest(payParam) : new PayShuttleRequest(payParam);
        } else if (type == 2) {
            info = new RechargeSignatureRequest(tradeChannel == 0 ? "/alipay" : "/wechat", toInt(itemId));
        } else {
            info = ApiRequest.post("/pay/contract")
                    .param("type", type)
                    .param("contract_id", contractId)
                    .param("use_coupon", useCoupon)
                    .param("coupon_id", couponId)
                    .param("use_balance", useBalance)
                    .param("use3rd_trade", use3rdTrade)
                    .param("trade_channel", tradeChannel)
                    .param("buy_count", buyCount)
                    .param("item_id", itemId);
        }
        final boolean recharge = type == 2;
        return request(info).map(new Func1<JSONObject, PayContractResponse>() {
            @Override
            public PayContractResponse call(JSONObject json) {
                try {
                    toPaySetup(json, recharge, tradeChannel, TextUtils.isEmpty(contractId) ? itemId : contractId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return parse(json, PayContractResponse.class);
            }
        });
    }

    /**
     * Names the payment entity of the reply as PayContractResponse reads it: "alipay" {sign} as
     * alipay_bean {sign, out_trade_no}, "wechat" {sign} as wechat_pay_bean {sign, ext_data}, and a
     * "bonus_package" (paid in full from balance or coupon) as extra. A recharge signature is the
     * entity itself. Keys already in the new form are left alone. Without its own trade number the
     * order is known by the contract (or recharge item) id, which is what the status query takes.
     */
    private static void toPaySetup(JSONObject json, boolean recharge, int tradeChannel, String orderId)
            throws JSONException {
        if (recharge && !json.has("alipay_bean") && !json.has("wechat_pay_bean")) {
            JSONObject entity = new JSONObject(json.toString());
            json.put(tradeChannel == 0 ? "alipay" : "wechat", entity);
        }
        if (!json.has("alipay_bean") && json.optJSONObject("alipay") != null) {
            JSONObject alipay = json.getJSONObject("alipay");
            JSONObject bean = new JSONObject();
            bean.put("sign", alipay.opt("sign"));
            bean.put("out_trade_no", alipay.has("out_trade_no") ? alipay.opt("out_trade_no") : orderId);
            json.put("alipay_bean", bean);
        }
        if (!json.has("wechat_pay_bean") && json.optJSONObject("wechat") != null) {
            JSONObject wechat = json.getJSONObject("wechat");
            JSONObject sign = wechat.optJSONObject("sign");
            if (sign == null) {
                sign = wechat;
            }
            if (!sign.has("outtradeno") && !sign.has("out_trade_no")) {
                sign.put("outtradeno", orderId);
            }
            JSONObject bean = new JSONObject();
            bean.put("sign", sign);
            bean.put("ext_data", sign.has("outtradeno") ? sign.opt("outtradeno") : sign.opt("out_trade_no"));
            json.put("wechat_pay_bean", bean);
        }
        if (!json.has("extra") && json.optJSONObject("bonus_package") != null) {
            json.put("extra", json.getJSONObject("bonus_package"));
        }
    }

    /**
     * Tells the server the Alipay result, as the contract payment screen does: the Alipay
     * resultStatus ("9000") and the result string.
     */
    public Observable<DataResponse> alipayFinish(String resultStatus, String tradeResult, String outTradeNo) {
        return request(new AliPayFinishRequest(resultStatus, tradeResult), DataResponse.class);
    }

    /**
     * Tells the server a WeChat payment finished; the order is its out_trade_no.
     */
    public Observable<DataResponse> wxpayFinish(String outTradeNo, String result) {
        return request(new WechatPayFinishRequest(outTradeNo), DataResponse.class);
    }

    /**
     * Asks whether the order with this trade number is paid.
     */
    public Observable<DataResponse> searchPayStatus(int type, String outTradeNo) {
        return request(new SearchPayStatusRequest(outTradeNo), DataResponse.class);
    }

    /**
     * Reports shuttle tickets checked on the device.
     */
    public Observable<DataResponse> checkShuttleTicket(CheckShuttleTicketRequest checkRequest) {
        List<String> ticketIds = new ArrayList<>();
        if (checkRequest.getShuttleTickets() != null) {
            for (ShuttleTicket ticket : checkRequest.getShuttleTickets()) {
                ticketIds.add(ticket.getTicketId());
            }
        }
        return request(new unnamed.CheckShuttleTicketRequest(ticketIds), DataResponse.class);
    }

    // ------------------------------------------------------------------------------------------
    // taxi

    public Observable<CouponsResponse> getCoupons(long timestamp, long count, int order) {
        return request(ApiRequest.get("/taxi/coupons").fields(new GetSpecialCouponsRequest(timestamp, count, order)),
                CouponsResponse.class);
    }

    public Observable<OrderListResponse> getOrderList(long timestamp, long count, int order) {
        return request(ApiRequest.get("/taxi/orders").fields(new GetOrderListRequest(timestamp, count, order)),
                OrderListResponse.class);
    }

    public Observable<GetUninvoicedListResponse> getUninvoicedList(GetUninvoicedListRequest listRequest) {
        return request(ApiRequest.get("/taxi/invoices/uninvoiced").fields(listRequest), GetUninvoicedListResponse.class);
    }

    public Observable<MsgResponse> uploadInvoice(UploadInvoiceRequest invoiceRequest) {
        return request(ApiRequest.post("/taxi/invoices").fields(invoiceRequest), MsgResponse.class);
    }

    public Observable<ValuationResponse> getOrderValuation(OrderValuationRequest valuationRequest) {
        return request(ApiRequest.post("/taxi/orders/valuation").fields(valuationRequest), ValuationResponse.class);
    }

    public Observable<CarLocationsResponse> getNearCars(double lat, double lng) {
        return request(ApiRequest.get("/taxi/cars/near").fields(new GetNearCarRequest(lat, lng)),
                CarLocationsResponse.class);
    }

    public Observable<CreateOrderResponse> createOrder(CreateOrderRequest orderRequest) {
        return request(ApiRequest.post("/taxi/orders").fields(orderRequest), CreateOrderResponse.class);
    }

    public Observable<OrderStatusResponse> getOrderStatus(String orderId) {
        return request(ApiRequest.get("/taxi/orders/status").fields(new GetOrderStatusRequest(orderId)),
                OrderStatusResponse.class);
    }

    public Observable<MsgResponse> cancelOrder(String orderId) {
        return request(ApiRequest.post("/taxi/orders/cancel").fields(new CancelOrderRequest(orderId)), MsgResponse.class);
    }

    public Observable<PayResponse> payContract(String orderId, int payMethod) {
        return request(ApiRequest.post("/taxi/orders/pay").fields(new PaySpecialContractRequest(orderId, payMethod)),
                PayResponse.class);
    }

    public Observable<DataResponse> alipayFinish(String orderId) {
        return request(ApiRequest.post("/taxi/notification/alipay").fields(new SpecialAlipayFinishRequest(orderId)),
                DataResponse.class);
    }

    public Observable<DataResponse> wxpayFinish(String orderId) {
        return request(ApiRequest.post("/taxi/notification/wechat").fields(new SpecialWxPayFinishRequest(orderId)),
                DataResponse.class);
    }

    public Observable<TagsResponse> getRemarkTags() {
        return request(ApiRequest.get("/taxi/remark_tags"), TagsResponse.class);
    }

    public Observable<MsgResponse> remarkOrder(RemarkOrderRequest remarkRequest) {
        return request(ApiRequest.post("/taxi/orders/remark").fields(remarkRequest), MsgResponse.class);
    }

    // ------------------------------------------------------------------------------------------
    // files

    public interface DownloadCallBack {
        /**
         * Called on a background thread with the path of the downloaded file.
         */
        void onSuccess(String result);
    }
}
