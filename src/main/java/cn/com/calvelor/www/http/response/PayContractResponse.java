package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.AlipayBean;
import cn.com.calvelor.www.data.model.ExtraDataInfo;
import cn.com.calvelor.www.data.model.WechatPayBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Paying a contract: either extra (paid already, nothing to do in a payment app) or the
 * Alipay or WeChat Pay order to complete.
 */
public class PayContractResponse extends DataResponse {

    private ExtraDataInfo extra;
    @SerializedName("alipay_bean")
    private AlipayBean alipayBean;
    @SerializedName("wechat_pay_bean")
    private WechatPayBean wechatPayBean;
    private float balance;

    public ExtraDataInfo getExtra() {
        return extra;
    }

    public AlipayBean getAlipayBean() {
        return alipayBean;
    }

    public WechatPayBean getWechatPayBean() {
        return wechatPayBean;
    }
}
