/*
 * XML request sent with HTTP POST, reporting its result to the given listener.
 */
package cn.com.calvelor.www.wxapi.http;

import unnamed.XmlRequest;

public class XmlPostRequest extends XmlRequest
{

    public XmlPostRequest(String url, OnResponseListener listener)
    {
        super(Method.POST, url, listener);
    }
}
