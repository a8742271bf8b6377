/*
 * Posts a payment order query to the fixed order-query endpoint, with an XML body built from a
 * WXOrderQueryEntity. The caller's listener is wrapped in one that first prints the parser, or the
 * HTTP status code on failure, to standard output and then forwards the call. A null caller
 * listener is allowed, in which case only the printing happens.
 */
package cn.com.calvelor.www.wxapi.requests;

import cn.com.calvelor.www.wxapi.WXOrderQueryEntity;
import cn.com.calvelor.www.wxapi.http.OnResponseListener;
import cn.com.calvelor.www.wxapi.http.XmlPostRequest;

import org.xmlpull.v1.XmlPullParser;

import yolu.tools.volley.AuthFailureError;
import yolu.tools.volley.VolleyError;

/**
 * 微信查单请求
 */
public class OrderqueryRequest extends XmlPostRequest
{

    //微信支付订单查询接口
    private static final String orderQueryUrl = "https://api.mch.weixin.qq.com/pay/orderquery";

    private WXOrderQueryEntity queryEntity;

    public OrderqueryRequest(WXOrderQueryEntity entity, final OnResponseListener listener)
    {
        super(orderQueryUrl, new OnResponseListener()
        {
            @Override
            public void onResponse(XmlPullParser xml)
            {
                System.out.println("XmlPullParser==" + xml.toString());
                if (listener != null)
                {
                    listener.onResponse(xml);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Either the error or its networkResponse can be null, so the status code is
                // printed only when both exist; the error is still forwarded in every case.
                if (error != null && error.networkResponse != null)
                {
                    System.out.println("VolleyError code=" + error.networkResponse.statusCode);
                }
                if (listener != null)
                {
                    listener.onErrorResponse(error);
                }
            }
        });
        // Only the reference is kept; getBody reads it when the queue sends the request, so
        // changes made to the entity before then still reach the body.
        this.queryEntity = entity;
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<xml>");
        stringBuilder.append("<appid>" + queryEntity.getAppid() + "</appid>");
        stringBuilder.append("<mch_id>" + queryEntity.getMchId() + "</mch_id>");
        stringBuilder.append("<nonce_str>" + queryEntity.getNonceStr() + "</nonce_str>");
        // Exactly one order identifier is sent: transaction_id whenever it is non-null, even if
        // outTradeNo is also set, otherwise out_trade_no.
        if (queryEntity.getTransactionId() != null)
        {
            stringBuilder.append("<transaction_id>" + queryEntity.getTransactionId() + "</transaction_id>");
        }
        else
        {
            stringBuilder.append("<out_trade_no>" + queryEntity.getOutTradeNo() + "</out_trade_no>");
        }
        stringBuilder.append("<sign>" + queryEntity.getSign() + "</sign>");
        stringBuilder.append("</xml>");
        // Encoded with the platform default charset.
        return stringBuilder.toString().getBytes();
    }
}
