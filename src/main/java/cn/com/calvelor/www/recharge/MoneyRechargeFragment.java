/*
 * Starts an Alipay or WeChat Pay recharge for the amount chosen in RechargeActivity and reports
 * the outcome to the user. Both pay buttons stay disabled until the activity calls onRechageAble
 * once the amount list has loaded. A click reads the selected MoneyInfo from the activity, posts
 * its _id to a signature endpoint and hands the returned data to the matching payment SDK, with
 * the activity's waiting dialog shown while the request runs. Alipay's result comes back through
 * payHandler and is reported to the server on success. WeChat's result arrives as an
 * "action_payment" broadcast caught by paymentReceiver.
 */
package cn.com.calvelor.www.recharge;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.payment.WxPayinfo;
import cn.com.calvelor.www.models.recharge.MoneyInfo;
import cn.com.calvelor.www.payment.PaymentReceiver;
import cn.com.calvelor.www.payment.WXPayment;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonFlat;
import com.google.gson.Gson;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyRechargeFragment extends Fragment implements View.OnClickListener {

    /**
     * Message code that routes the Alipay result from the worker thread to payHandler.
     */
    private static final int MSG_PAY_RESULT = 1;

    private ButtonFlat explainButton;

    private View alipayButton;
    private View wxPayButton;

    private PaymentReceiver paymentReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_money_recharge, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        alipayButton = view.findViewById(R.id.alipayButton);
        alipayButton.setOnClickListener(this);
        // Stays disabled until onRechageAble(true) is called after the amount load ends.
        alipayButton.setEnabled(false);

        wxPayButton = view.findViewById(R.id.wxPayButton);
        wxPayButton.setOnClickListener(this);
        wxPayButton.setEnabled(false);

        explainButton = (ButtonFlat) view.findViewById(R.id.rechargeExplainBtn);
        explainButton.setOnClickListener(this);

        // Registered here and unregistered in onDestroy on the same activity, so these two
        // lifecycle calls must stay paired.
        paymentReceiver = new PaymentReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                // A broadcast without err_code falls back to -10 and so takes the failure branch.
                int err_code = data.getIntExtra("err_code", -10);
                Log.i("==PayResult", "" + err_code);
                String errInfo;
                // 0: success, -2: cancelled by the user, anything else: failure
                switch (err_code) {
                    case -2:
                        errInfo = "已取消!";
                        break;
                    case 0:
                        errInfo = "充值成功!";
                        break;
                    default:
                        errInfo = "充值失败!";
                        break;
                }

                Toast.makeText(context, errInfo, Toast.LENGTH_LONG).show();
            }
        };

        // Only the app's own payment result may reach it (Android 13 and later; earlier ones have no such flag).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(paymentReceiver, new IntentFilter("action_payment"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(paymentReceiver, new IntentFilter("action_payment"));
        }
    }

    @Override
    public void onClick(View view) {

        // The agreement link needs no selected amount, so it is handled before the MoneyInfo
        // check.
        if (view.getId() == R.id.rechargeExplainBtn) {
            openRechargeAgreement();
            return;
        }

        // Null until an amount button has been checked, for example before the list has loaded.
        MoneyInfo moneyInfo = ((RechargeActivity) getActivity()).getMoneyInfo();
        if (moneyInfo == null) {
            Toast.makeText(getActivity(), "没有可充值的金额，请稍后再试!", Toast.LENGTH_LONG).show();
            return;
        }

        switch (view.getId()) {
            case R.id.alipayButton:
                payByAlipay(moneyInfo);
                break;
            case R.id.wxPayButton:
                payByWechat(moneyInfo);
                break;
            case R.id.rechargeExplainBtn:
                openRechargeAgreement();
                break;
        }
    }

    /**
     * Called by RechargeActivity.onLoadMoneyFinish; the null checks cover a call that arrives
     * before onViewCreated has looked up the buttons.
     */
    public void onRechageAble(boolean rechargeable) {

        if (alipayButton != null) {
            alipayButton.setEnabled(rechargeable);
        }

        if (wxPayButton != null) {
            wxPayButton.setEnabled(rechargeable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(paymentReceiver);
    }

    private void payByAlipay(MoneyInfo moneyInfo) {
        JSONObject postData = new JSONObject();
        try {
            // Only the item id is sent; the server's reply carries the data handed to the payment
            // SDK.
            postData.put("item_id", moneyInfo._id);
        } catch (JSONException e) {
            Log.w(getActivity().getLocalClassName(), e.toString());
            return;
        }

        BaseJsonObjectRequest jsonObjectRequest = new BaseJsonObjectRequest(Request.Method.POST, "/donations/recharge/signature", postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            public void handleResponse(JSONObject jsonObject) {
                ((RechargeActivity) getActivity()).isShowProgressWaiting(false);
                try {
                    final String payData = jsonObject.getString("data");
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // PayTask.pay blocks until the Alipay flow ends, so it runs on a
                            // separate thread instead of on the main thread where this callback
                            // runs.
                            PayTask payTask = new PayTask(getActivity());
                            String result = payTask.pay(payData);

                            Message msg = new Message();
                            msg.what = MSG_PAY_RESULT;
                            msg.obj = result;
                            // The Toasts and requests that follow are made in payHandler, not on
                            // this worker thread.
                            payHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ((RechargeActivity) getActivity()).isShowProgressWaiting(false);
                HttpUtils.onErrorResponse(volleyError, new HttpUtils.OnServerErrorListener() {
                    @Override
                    public void onServerError(int statuCode, ServerErrorMessage serverError) {
                        if (HttpStatus.SC_FORBIDDEN == statuCode) {
                            getActivity().finish();
                        } else if (HttpStatus.SC_BAD_REQUEST == statuCode) {
                            Toast.makeText(getActivity(), serverError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        App.get().getRequestQueue().add(jsonObjectRequest.setTag(getActivity().getLocalClassName()));
        ((RechargeActivity) getActivity()).isShowProgressWaiting(true);
    }

    /**
     * Built without an explicit Looper, so it runs on the thread that constructed the fragment; it
     * parses the raw Alipay string with PayResult and picks the reaction by status.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.i("Result", (String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" shows the success message and reports the result to the
                    // server.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), getString(R.string.toast_recharge_success), Toast.LENGTH_SHORT).show();

                        // 向服务器发送成功通知
                        JSONObject jsonObject = new JSONObject();
                        try {

                            // Sends the raw result part and its status, e.g. result "a=1&b=2" with
                            // resultStatus "9000".
                            jsonObject.put("result", payResult.getResult());
                            jsonObject.put("resultStatus", resultStatus);
                            Log.i("==Notification", jsonObject.toString());

                            BaseJsonObjectRequest jsonObjectRequest = new BaseJsonObjectRequest(Request.Method.POST, "/donations/app/recharge/notification", jsonObject, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    handleResponse(jsonObject);
                                }

                                // The server's reply is ignored; of its failures only a 403 has an
                                // effect, closing the activity.
                                public void handleResponse(JSONObject response) {
                                    // Do nothing.
                                }

                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    HttpUtils.onErrorResponse(volleyError, new HttpUtils.OnServerErrorListener() {
                                        @Override
                                        public void onServerError(int statuCode, ServerErrorMessage serverError) {
                                            if (HttpStatus.SC_FORBIDDEN == statuCode) {
                                                getActivity().finish();
                                            }
                                        }
                                    });
                                }
                            });

                            App.get().getRequestQueue().add(jsonObjectRequest.setTag(getActivity().getLocalClassName()));
                        } catch (JSONException e) {
                            Log.w(getActivity().getLocalClassName(), e.toString());
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status "8000" gets its own string resource rather than the memo.
                        Toast.makeText(getActivity(), getString(R.string.toast_recharge_handle), Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status, including null when the raw string had no resultStatus
                        // entry, shows the memo parsed from the result.
                        Toast.makeText(getActivity(), payResult.getMemo(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void payByWechat(MoneyInfo moneyInfo) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("item_id", moneyInfo._id);
        } catch (JSONException e) {
            Log.w(getActivity().getLocalClassName(), e.toString());
            return;
        }

        BaseJsonObjectRequest jsonObjectRequest = new BaseJsonObjectRequest(Request.Method.POST, "/wechat/recharge/signature", postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            public void handleResponse(JSONObject jsonObject) {

                // Gson maps the whole response body onto WxPayinfo, so its field names must match
                // the JSON keys.
                WxPayinfo wxPayinfo = new Gson().fromJson(jsonObject.toString(), WxPayinfo.class);

                WXPayment wxPayment = new WXPayment(getActivity());
                // The waiting dialog is closed whatever payment returns; the final outcome arrives
                // later through paymentReceiver.
                if (!wxPayment.payment(wxPayinfo)) {
                    ((RechargeActivity) getActivity()).isShowProgressWaiting(false);
                }

                ((RechargeActivity) getActivity()).isShowProgressWaiting(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ((RechargeActivity) getActivity()).isShowProgressWaiting(false);
                HttpUtils.onErrorResponse(volleyError, new HttpUtils.OnServerErrorListener() {
                    @Override
                    public void onServerError(int statuCode, ServerErrorMessage serverError) {
                        if (HttpStatus.SC_FORBIDDEN == statuCode) {
                            getActivity().finish();
                        } else if (HttpStatus.SC_BAD_REQUEST == statuCode) {
                            Toast.makeText(getActivity(), serverError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        // Tagged like every other call so that RechargeActivity.onStop can cancel a pending
        // signature request.
        App.get().getRequestQueue().add(jsonObjectRequest.setTag(getActivity().getLocalClassName()));
        ((RechargeActivity) getActivity()).isShowProgressWaiting(true);
    }

    private void openRechargeAgreement() {
        startActivity(new Intent(getActivity(), RechargeWebActivity.class));
    }
}
