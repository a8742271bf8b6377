/*
 * XML request sent with HTTP GET, reporting its result to the given listener.
 */
package cn.com.calvelor.www.wxapi.http;

import unnamed.XmlRequest;

public class XmlGetRequest extends XmlRequest
{

    public XmlGetRequest(String url, OnResponseListener listener)
    {
        super(Method.GET, url, listener);
    }
}
