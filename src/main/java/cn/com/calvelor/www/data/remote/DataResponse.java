package cn.com.calvelor.www.data.remote;

/**
 * Base of every reply of the newer API. The reply is flat: code, msg and heart sit beside the
 * payload fields of the subclass. RetrofitHelper builds this flat object from the server's
 * {"code","msg","data"} envelope by lifting the fields of "data" to the top level.
 *
 * msg is not read by Gson (some replies carry a "msg" field of their own, e.g. LockInfoResponse);
 * RetrofitHelper sets it from the envelope.
 */
public class DataResponse {

    private int code;
    private transient String msg;
    private Heart heart;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Heart-beat flags carried by a reply; bicycle is the state of the user's bicycle contract (3
     * riding, 2 ended). The numbered flags of the same heart reach the app as a HeartBeatEvent.
     */
    public static class Heart {
        private int bicycle;

        public int getBicycle() {
            return bicycle;
        }
    }
}
