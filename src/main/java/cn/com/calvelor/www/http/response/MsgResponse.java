package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.remote.DataResponse;

/**
 * A reply that only carries the server's message.
 */
public class MsgResponse extends DataResponse {

    public String getResponseMsg() {
        return getMsg();
    }
}
