/*
 * Runs the ticket purchase screen for a regular bus: it hosts the route-detail and payment
 * fragments, keeps the boarding station the route fragment picks, and sends the purchase to the
 * server. onPaymentDialog asks the server to price the trip. If a payment is due, a dialog offers
 * Alipay or WeChat, each of which first fetches a signed order and then hands it to that payment
 * SDK. The Alipay result comes back through mHandler and the WeChat result through
 * paymentReceiver; both report to the server and then call openTicketActivity. couponPay skips the
 * SDKs. Every request is tagged with the local class name so onStop can cancel them together.
 */
package cn.com.calvelor.www.regularbus;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.payment.WxPayinfo;
import cn.com.calvelor.www.models.regularbus.Station;
import cn.com.calvelor.www.payment.PaymentReceiver;
import cn.com.calvelor.www.payment.WXPayment;
import cn.com.calvelor.www.recharge.PayResult;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class BuyTicketActivity extends BaseActionBarActivity {

    /**
     * Built once in onCreate and shared by every request: it is shown right after a request is
     * enqueued and dismissed in that request's callbacks.
     */
    private MaterialDialog progressDialog;
    /**
     * Assigned only on first creation; after a recreation the field stays null.
     */
    private BuyTicketPaymentFragment paymentFragment;
    private PaymentReceiver paymentReceiver;

    /**
     * Assigned when the method dialog is shown; the two click listeners dismiss it, and they can
     * only fire once it has been assigned.
     */
    private MaterialDialog paymentDialog;
    /**
     * Set on the main thread before the Alipay worker thread starts, then read by that thread.
     */
    private String alipayOrderInfo;
    /**
     * Marks the message the Alipay worker thread posts, so handleMessage ignores any other
     * message.
     */
    private static final int PAYMENT_MESSAGE_WHAT = 1;
    /**
     * Null until the route fragment reports a pick; onPaymentDialog and couponPay refuse to send
     * anything while it is null.
     */
    private Station station;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread; the Alipay result posted from the worker thread is therefore handled where
     * toasts and UI work may run.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PAYMENT_MESSAGE_WHAT) {
                // PayResult parses the raw string returned by PayTask.pay into status, result and
                // memo.
                PayResult payResult = new PayResult((String) msg.obj);

                String resultStatus = payResult.getResultStatus();

                // resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(BuyTicketActivity.this, getString(R.string.toast_payment_successs), Toast.LENGTH_SHORT).show();
                    // On success the raw result and status are forwarded to the server, and its
                    // reply is passed to openTicketActivity, which opens the ticket and closes
                    // this screen.
                    JSONObject data = new JSONObject();
                    try {

                        data.put("result", payResult.getResult());
                        data.put("resultStatus", resultStatus);
                        BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.POST, "/apppay/notification", data, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                openTicketActivity(response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                HttpUtils.onErrorResponse(error);
                            }
                        });
                        // The tag lets onStop cancel this notification; if it is cancelled, the
                        // ticket screen is never opened from here.
                        App.get().getRequestQueue().add(request.setTag(getLocalClassName()));

                    } catch (JSONException e) {
                        Log.w(getLocalClassName(), e.toString());
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // For this status only a toast is shown and the server is not notified.
                    Toast.makeText(BuyTicketActivity.this, getString(R.string.toast_recharge_handle), Toast.LENGTH_SHORT).show();

                } else {
                    // Any other status shows the memo text from the payment result.
                    Toast.makeText(BuyTicketActivity.this, payResult.getMemo(), Toast.LENGTH_SHORT).show();

                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();

        // Fragments are added only on first creation; after a recreation the fragment manager
        // restores them, and replacing them again would discard the restored ones.
        if (savedInstanceState == null) {
            paymentFragment = new BuyTicketPaymentFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.station_selection_container, new BuyTicketPathDetailFragment());
            transaction.replace(R.id.payment_container, paymentFragment);
            transaction.commit();
        }

        /**
         * Receiver for the WeChat payment result.
         */
        paymentReceiver = new PaymentReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra yields -10, which matches neither 0 nor -2 and so falls to the
                // failure toast.
                int errCode = intent.getIntExtra("err_code", -10);
                switch (errCode) {
                    case 0:
                        Toast.makeText(context, "支付成功!", Toast.LENGTH_LONG).show();//Err_code = 0 , Success
                        // Reads the trade number that startWechatPayment saved; an empty string is
                        // sent if nothing was saved.
                        String out_trade_no = getSharedPreferences("Payment", MODE_PRIVATE).getString("PaymentOutTradeNo", "");
                        JSONObject data = new JSONObject();
                        try {
                            data.put("out_trade_no", out_trade_no);
                            // Asks the server to confirm the WeChat order by its trade number,
                            // then opens the ticket with the reply.
                            BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.POST, "/wechat/ticket/app/notification", data, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    openTicketActivity(response);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    // Unlike the other error handlers here, this one toasts the
                                    // server message for any status code, not only 400.
                                    HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                                        @Override
                                        public void onServerError(int statusCode, ServerErrorMessage serverErrorMessage) {
                                            Toast.makeText(BuyTicketActivity.this, serverErrorMessage.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            });
                            App.get().getRequestQueue().add(request.setTag(getLocalClassName()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Per its toast, -2 is treated as a cancelled payment; nothing is sent to the
                    // server.
                    case -2:
                        Toast.makeText(context, "取消支付!", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(context, "支付失败!", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        // Only the app's own payment result may reach it (Android 13 and later; earlier ones have no such flag).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Listens for "action_payment" intents, which carry the WeChat result in the
            // "err_code" extra.
            registerReceiver(paymentReceiver, new IntentFilter("action_payment"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(paymentReceiver, new IntentFilter("action_payment"));
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling by tag drops every request this activity enqueued, so Volley will not deliver
        // their callbacks after the screen stops.
        App.get().getRequestQueue().cancelAll(getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(paymentReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Called by the route fragment when a boarding station is picked from its spinner.
     */
    public void setStation(Station station) {
        this.station = station;
    }

    /**
     * Sends the chosen boarding station to the server for the given schedule; the reply decides
     * whether a payment method must be chosen or the ticket is already done.
     */
    public void onPaymentDialog(String bus_path_id) {
        if (station == null) {
            Toast.makeText(this, getString(R.string.toast_select_station), Toast.LENGTH_LONG).show();
        } else {
            JSONObject data = new JSONObject();

            try {
                // The server receives the station as dept_id.
                data.put("dept_id", station.getId());
            } catch (JSONException e) {
                Log.w(getLocalClassName(), e.toString());
                return;
            }
            // For example, bus_path_id "12" gives "/bus_path_schedule/12/cash_pay".
            String path = "/bus_path_schedule/" + bus_path_id + "/cash_pay";

            BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.PUT, path, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    Log.i("==prepay_info", response.toString());
                    try {
                        // A prepay_info field means payment is still needed; without it the reply
                        // goes straight to openTicketActivity as a finished purchase.
                        if (response.has("prepay_info")) {
                            String prepay_info = response.getString("prepay_info");
                            // prepay_info is itself a JSON string, parsed into a TicketOrder that
                            // is later sent back to the signature endpoints through toJson.
                            final TicketOrder ticketOrder = new Gson().fromJson(prepay_info, TicketOrder.class);
                            View view = View.inflate(BuyTicketActivity.this, R.layout.dialog_payment, null);
                            View alipayment = view.findViewById(R.id.alipayment);
                            View wxpayment = view.findViewById(R.id.wxpayment);
                            alipayment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The method dialog is closed before the chosen payment flow
                                    // starts its own request.
                                    paymentDialog.dismiss();
                                    startAlipayPayment(ticketOrder);
                                }
                            });
                            wxpayment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    paymentDialog.dismiss();
                                    startWechatPayment(ticketOrder);
                                }
                            });
                            paymentDialog = new MaterialDialog.Builder(BuyTicketActivity.this)
                                    .title(R.string.dialog_payment_title)
                                    .customView(view, true)
                                    .negativeText(R.string.disagree)
                                    .show();
                        } else {
                            openTicketActivity(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                        @Override
                        public void onServerError(int statusCode, ServerErrorMessage serverErrorMessage) {
                            // This listener shows the server message only for 400; for other
                            // statuses it shows nothing.
                            if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                                Toast.makeText(BuyTicketActivity.this, serverErrorMessage.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            // The request is queued first and the progress dialog shown after, so the response
            // callbacks, which run later on the main thread, dismiss it.
            App.get().getRequestQueue().add(request.setTag(getLocalClassName()));
            progressDialog.show();
        }
    }

    /**
     * Gson fills this from the prepay_info string; the SerializedName keys match those written by
     * toJson, so the order round-trips unchanged to the signature endpoints.
     */
    class TicketOrder {
        @SerializedName("bus_room_id")
        private String busRoomId;
        @SerializedName("seat_number")
        private int seatNumber;
        @SerializedName("dept_id")
        private String deptId;

        private TicketOrder() {}

        /**
         * A JSONException is only printed, so the returned object may lack some keys.
         */
        private JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bus_room_id", busRoomId);
                jsonObject.put("seat_number", seatNumber);
                jsonObject.put("dept_id", deptId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Asks the server to sign the order for Alipay. PayTask.pay blocks until the Alipay flow ends,
     * so it runs on a new thread and posts its result to mHandler.
     */
    private void startAlipayPayment(final TicketOrder ticketOrder) {
        BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.POST, "/alipay/ticket/signature", ticketOrder.toJson(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // The signed order string is read from "data"; without it a toast is shown and
                    // no payment starts.
                    alipayOrderInfo = response.getString("data");
                } catch (JSONException e) {
                    Toast.makeText(BuyTicketActivity.this, getString(R.string.toast_payment_info_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("===alipay", alipayOrderInfo);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(BuyTicketActivity.this);
                        // 调用支付接口，获取支付结果
                        String result = alipay.pay(alipayOrderInfo);

                        // The what code lets mHandler recognise this message as the Alipay result.
                        Message msg = new Message();
                        msg.what = PAYMENT_MESSAGE_WHAT;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                    @Override
                    public void onServerError(int statusCode, ServerErrorMessage serverErrorMessage) {
                        if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                            Toast.makeText(BuyTicketActivity.this, serverErrorMessage.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        App.get().getRequestQueue().add(request.setTag(getLocalClassName()));
        progressDialog.show();
    }

    /**
     * Asks the server to sign the order for WeChat and hands the result to WXPayment. The final
     * outcome does not come back here but as an "action_payment" broadcast to paymentReceiver.
     */
    private void startWechatPayment(final TicketOrder ticketOrder) {
        BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.POST, "/wechat/ticket/signature", ticketOrder.toJson(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                WxPayinfo wxPayinfo = new Gson().fromJson(response.toString(), WxPayinfo.class);
                WXPayment wxPayment = new WXPayment(BuyTicketActivity.this);
                // The trade number is saved only when WXPayment reports the request was handed
                // off, because paymentReceiver reads it later to notify the server.
                if (wxPayment.payment(wxPayinfo)) {
                    //保存支付订单号
                    SharedPreferences prefs = getSharedPreferences("Payment", MODE_PRIVATE);
                    // commit writes synchronously, so the trade number is stored before this
                    // callback returns.
                    prefs.edit().putString("PaymentOutTradeNo", wxPayinfo.getOutTradeNo()).commit();
                }
                // The progress dialog is closed whether or not the hand-off succeeded.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                    @Override
                    public void onServerError(int statusCode, ServerErrorMessage serverErrorMessage) {
                        if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                            Toast.makeText(BuyTicketActivity.this, serverErrorMessage.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        App.get().getRequestQueue().add(request.setTag(getLocalClassName()));
        progressDialog.show();
    }

    /**
     * Pays with the coupon in cashPayInfo: the same station guard and dept_id body as
     * onPaymentDialog, but no payment SDK is involved, and success opens the ticket directly.
     */
    public void couponPay(String busPathId, BuyTicketPaymentFragment.CashPayInfo cashPayInfo) {
        if (station == null) {
            Toast.makeText(this, getString(R.string.toast_select_station), Toast.LENGTH_LONG).show();
        } else {
            JSONObject data = new JSONObject();

            try {

                data.put("dept_id", station.getId());
            } catch (JSONException e) {
                Log.w(getLocalClassName(), e.toString());
                return;
            }

            // For example, busPathId "12" and a promo detail id of 7 give
            // "/bus_path_schedule/12/promo_pay/7".
            String path = "/bus_path_schedule/" + busPathId + "/promo_pay/" + cashPayInfo.promoAccount.details.id;
            BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.PUT, path, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    openTicketActivity(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                        @Override
                        public void onServerError(int statusCode, ServerErrorMessage serverErrorMessage) {
                            if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                                Toast.makeText(BuyTicketActivity.this, serverErrorMessage.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            App.get().getRequestQueue().add(request.setTag(getLocalClassName()));
            progressDialog.show();
        }
    }

    /**
     * Opens the ticket screen as a new ticket, passing on the contract and bonus package when the
     * reply has them, then closes this screen so Back does not return to the purchase.
     */
    private void openTicketActivity(JSONObject response) {
        Log.i(getLocalClassName(), response.toString());
        try {
            Intent intent = new Intent(BuyTicketActivity.this, RegularBusTicketActivity.class);
            intent.putExtra("IsNewTicket", true);
            if (response.has("contract")) {
                intent.putExtra("BusContract", response.getString("contract"));
            }
            if (response.has("bonus_package")) {
                intent.putExtra("RedPackage", response.getString("bonus_package"));
            }
            // The local "ActionDataUpdate" broadcast is sent before the ticket screen starts, so
            // any registered listeners can refresh.
            LocalBroadcastManager.getInstance(App.get()).sendBroadcast(new Intent("ActionDataUpdate"));
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            // If a present field cannot be read as a string, the exception is logged, nothing
            // opens, and this screen stays.
            Log.w("JSONException", e.toString());
        }
    }
}
