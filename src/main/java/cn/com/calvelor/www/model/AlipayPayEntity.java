/*
 * Holds the raw payment order string in sign and, once parserParams has run, its key=value pairs
 * in a map so getOutTradeNo can look them up.
 */
package cn.com.calvelor.www.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import yolu.tools.log.L;

/**
 * 支付服务端返回的订单字符串
 * 格式为: success:out_trade_no="值"&trade_no="值"&total_fee="值"
 */
public class AlipayPayEntity implements Serializable{
    private String sign;
    private Map<String, String> params = new HashMap<>();

    public String getSign() {
        return sign;
    }

    public void print(){
        L.get().d(sign);
    }

    /**
     * 将sign中的参数解析为Map. 格式为 key=value
     */
    public void parserParams(){
        if(!TextUtils.isEmpty(sign)) {
            // Everything up to the first colon is dropped; with no colon, indexOf gives -1 and the
            // whole string is parsed.
            int index = sign.indexOf(":");
            String tempValue = sign.substring(index + 1);
            String [] tempArray = tempValue.split("&");
            for(String temp : tempArray) {
                String [] keyValue = temp.split("=");
                // Each &-separated part is split on '=', and a later duplicate key overwrites an
                // earlier one.
                params.put(keyValue[0], keyValue[1]);
            }
        }
    }

    /**
     * Returns null until parserParams has run on a non-empty sign.
     */
    public String getOutTradeNo(){
        return params.get("out_trade_no");
    }

}
