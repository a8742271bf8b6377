package cn.com.calvelor.www.wxapi.http;

import org.xmlpull.v1.XmlPullParser;

import yolu.tools.volley.VolleyError;

/**
 * 网络访问,获得返回的xml类型报文
 */
public interface OnResponseListener
{
    /**
     * 描述：请求成功，onResponse的参数xml为返回的报文，需要进行解析
     */
    public void onResponse(XmlPullParser xml);

    /**
     * 描述：请求失败，用于异常的后续处理
     */
    public void onErrorResponse(VolleyError error);
}
