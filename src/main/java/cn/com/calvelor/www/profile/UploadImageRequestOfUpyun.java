/*
 * Builds one signed PUT upload per picture and hands it to Volley, which calls getHeaders,
 * getBodyContentType and getBody to send it. The constructor fixes everything those calls need:
 * the bytes, the resource path and the date. The path signed in getHeaders therefore always
 * matches the URL. When the upload succeeds, the listener gets back the same path it was given;
 * the server's answer body is not read.
 */
package cn.com.calvelor.www.profile;

import cn.com.calvelor.www.ServerConfig;
import cn.com.calvelor.www.utils.Md5;
import cn.com.calvelor.www.utils.UpyunUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a picture to the UpYun space over its REST interface: an HTTP PUT of the bytes under
 * /space/path, signed with the operator key. The listener gets the picture's path in the space
 * (the avatar name the profile keeps).
 */
public class UploadImageRequestOfUpyun extends Request<String> {

    private static final String UPYUN_BUCKET = "YOUR_UPYUN_BUCKET";
    private static final String UPYUN_PASSWORD = "YOUR_UPYUN_PASSWORD";

    private final byte[] body;
    private final String path;
    private final String uri;
    private final String date;
    private final Response.Listener<String> listener;

    public UploadImageRequestOfUpyun(ByteArrayOutputStream image, String path, Response.Listener<String> listener,
                                     Response.ErrorListener errorListener) {
        // The URL is the host, "/", the bucket and the path joined as they are. For example, path
        // "/avatar/1.png" puts the file at bucket/avatar/1.png, so the path needs its own leading
        // "/".
        super(Method.PUT, ServerConfig.UP_YUN_PUT_HOST + "/" + UPYUN_BUCKET + path, errorListener);
        this.body = image.toByteArray();
        this.path = path;
        // This is the same resource part as the URL but without the host. It is the form the
        // signature is computed over.
        this.uri = "/" + UPYUN_BUCKET + path;
        // The date is taken once here, so the Date header and the date inside the signature are
        // the same value however often the headers are built.
        this.date = UpyunUtils.dateString();
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        // The signature covers the method, the resource, the date, the byte length of the body and
        // the MD5 of the password. body.length must therefore be the length getBody sends.
        headers.put("Authorization", UpyunUtils.signature("PUT", uri, date, body.length, Md5.md5String(UPYUN_PASSWORD)));
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // The type is always declared as PNG, whatever the bytes hold.
        return "image/png";
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The response body is ignored; success carries the path from the constructor.
        return Response.success(path, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
