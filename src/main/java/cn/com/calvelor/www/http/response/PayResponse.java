/*
 * Gson response holding payment data in two optional nested objects, alipay and wechat, and an
 * absent object leaves its getter returning null. The Alipay object carries a trade number and one
 * sign string, while the Wechat object wraps a Sign object with eight string fields. All three
 * nested types are Serializable inner classes.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayResponse extends DataResponse {

    private Alipay alipay;
    private Wechat wechat;

    public Alipay getAlipay() {
        return alipay;
    }

    public Wechat getWechat() {
        return wechat;
    }

    public class Alipay implements Serializable{
        /**
         * No annotation, so this is read from the key outtradeno, the same key Sign uses for its
         * own field.
         */
        private String outtradeno;
        private String sign;

        public String getSign() {
            return sign;
        }

        public String getOuttradeno() {
            return outtradeno;
        }
    }

    public class Wechat implements Serializable{
        private Sign sign;

        public Sign getSign() {
            return sign;
        }
    }

    public class Sign implements Serializable{
        @SerializedName("appid")
        private String appId;
        @SerializedName("noncestr")
        private String nonceStr;
        private String outtradeno;
        @SerializedName("partnerid")
        private String partnerId;
        /**
         * package is a Java keyword, so the field is named pkg and mapped back to the package key.
         */
        @SerializedName("package")
        private String pkg;
        @SerializedName("prepayid")
        private String prepayId;
        private String sign;
        /**
         * Read as a String, so the timestamp keeps its exact text from the JSON.
         */
        @SerializedName("timestamp")
        private String timeStamp;

        public String getAppId() {
            return appId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getOuttradeno() {
            return outtradeno;
        }

        public String getPkg() {
            return pkg;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getSign() {
            return sign;
        }

        public String getTimeStamp() {
            return timeStamp;
        }
    }
}
