package cn.com.calvelor.www.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.utils.PayFruitEntity;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Result callback of WeChat Pay. WeChat starts this activity (by this fixed name) when a payment
 * started by WXPaymentHelper ends; the result goes out on the app's event bus as a PayFruitEntity
 * of type "wx" with WeChat's error code (0 paid, -1 failed, -2 cancelled), and the activity
 * closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Started without a WeChat result there is nothing to report.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayFruitEntity payFruitEntity = new PayFruitEntity();
            payFruitEntity.setType("wx");
            payFruitEntity.setStateCode(resp.errCode);
            ((NormenexApplication) getApplication()).getEventBus().post(payFruitEntity);
        }
        finish();
    }
}
