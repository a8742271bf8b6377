/*
 * Order data for WeChat Pay read from a reply: a Sign block and an extra data string. Sign has a
 * getter for each of its fields and no setters, so it stays as Gson filled it.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A WeChat Pay order.
 */
public class WechatPayBean implements Serializable {

    private Sign sign;
    @SerializedName("ext_data")
    private String extData;

    public Sign getSign() {
        return sign;
    }

    public static class Sign implements Serializable {

        @SerializedName("appid")
        private String appId;
        @SerializedName("noncestr")
        private String nonceStr;
        /**
         * package is a reserved word in Java, so the field takes another name while the JSON key
         * stays package.
         */
        @SerializedName("package")
        private String packages;
        @SerializedName("partnerid")
        private String partnerId;
        @SerializedName("prepayid")
        private String prepayId;
        private String sign;
        /**
         * Held as a String; Gson reads either a JSON string or a number into it.
         */
        private String timestamp;
        @SerializedName("outtradeno")
        private String outTradeNo;

        public String getAppId() {
            return appId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getPackages() {
            return packages;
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

        public String getTimestamp() {
            return timestamp;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }
    }
}
