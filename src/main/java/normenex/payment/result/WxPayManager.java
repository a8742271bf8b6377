/*
 * Lazily created singleton around the WeChat IWXAPI. The constructor reads the app id from the
 * manifest meta-data key WX_APPID and registers it. pay stores the order and listener as pending
 * state and sends the request. The static showPayResult later delivers the returned code to that
 * stored listener and clears the pending state, so it must follow a pay call to reach anyone. A
 * second pay before a result arrives overwrites the first pending pair.
 */
package normenex.payment.result;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * description:微信支付管理，
 * 微信appID从AndroidManifest的WX_APPID中读取
 */
public class WxPayManager {

    public static String APP_ID = "YOUR_WX_APP_KEY";

    /**
     * Filled by the constructor from the WX_APPID meta-data and passed to registerApp.
     */
    public static String appId = "";
    private Context context;
    private IWXAPI api;
    private PayResultListener listener;
    private PayOrder pendingOrder;

    private static WxPayManager instance;

    private WxPayManager(Context context) {
        // Keeping the application context stops the long-lived singleton from holding an Activity.
        this.context = context.getApplicationContext();
        try {
            //获取WX开发ID
            appId = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("WX_APPID");

            this.api = WXAPIFactory.createWXAPI(this.context, null);
            this.api.registerApp(appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static WxPayManager getInstance(Context context) {
        // Only the first call builds the instance; the context passed to later calls is ignored.
        if (instance == null) {
            instance = new WxPayManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 调起微信支付
     */
    public void pay(PayOrder order, PayResultListener listener) {
        // Without an installed and API-capable WeChat only a toast appears, and the listener is
        // never called.
        if (!isWeChatReady()) {
            Toast.makeText(context, "请安装新版的微信客户端!", Toast.LENGTH_LONG).show();
        } else {
            if (order != null) {
                pendingOrder = order;
                this.listener = listener;
                PayReq payReq = new PayReq();
                payReq.appId = order.getAppId();
                payReq.partnerId = order.getPartnerId();
                payReq.prepayId = order.getPrepayId();
                payReq.packageValue = order.getPackageValue();
                payReq.nonceStr = order.getNonceStr();
                payReq.timeStamp = order.getTimeStamp();
                payReq.sign = order.getSign();
                // A false return means the request was not dispatched, so no later result will
                // arrive. The pending state is cleared and the listener is told -3 at once.
                boolean paySuccess = this.api.sendReq(payReq);
                if (!paySuccess) {
                    this.listener = null;
                    pendingOrder = null;
                    // Uses the parameter, because the field was nulled just above.
                    if (listener != null) {
                        listener.onPayResult(-3, order, "调起微信支付客户端失败！");
                    }
                }
            }
        }
    }

    private boolean isWeChatReady() {
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * Maps 0, -2 and -3 to messages; any other code, e.g. -1, leaves the message null but still
     * calls the listener.
     */
    public static void showPayResult(Context context, int failStatus) {
        WxPayManager instance = WxPayManager.getInstance(context);
        String resultString = null;
        if (failStatus == 0) {
            resultString = "微信支付成功!";
        } else if (failStatus == -2) {
            resultString = "已取消微信支付！";
        } else if (failStatus == -3) {
            resultString = "调起微信支付客户端失败！";
        }
        Log.d("TAG", "=======微信支付===" + failStatus);
        if (instance.listener != null) {
            instance.listener.onPayResult(failStatus, instance.pendingOrder, resultString);
        }
        // Clearing after delivery means each pay call gets at most one callback.
        instance.listener = null;
        instance.pendingOrder = null;
    }
}
