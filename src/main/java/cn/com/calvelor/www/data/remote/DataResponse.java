package cn.com.calvelor.www.data.remote;

import com.google.gson.annotations.SerializedName;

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

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Heart getHeart() {
        return heart;
    }

    /**
     * Heart-beat flags carried by a reply. The numbered keys are the ones the server sends in
     * every heart ("1" notifications, "4" rank, "6" coupon, "8" company); "bicycle" is the state
     * of the user's bicycle contract (3 riding, 2 ended).
     */
    public static class Heart {
        @SerializedName("1")
        private int notification;
        @SerializedName("4")
        private int rank;
        @SerializedName("6")
        private int coupon;
        @SerializedName("8")
        private int company;
        private int bicycle;

        public int getNotification() {
            return notification;
        }

        public int getRank() {
            return rank;
        }

        public int getCoupon() {
            return coupon;
        }

        public int getCompany() {
            return company;
        }

        public int getBicycle() {
            return bicycle;
        }
    }
}
