/*
 * Payment details read for a shuttle contract: line, business hour, price, purchase limits, coupon
 * data and the account's cash figures. Every field has a getter except maxTicketPrice. The nested
 * CouponsBean and CashCountBean are null when their keys are absent.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shuttle contract waiting for payment.
 */
public class ShuttlePaymentContractBean implements Serializable {

    @SerializedName("contract_id")
    private String contractId;
    @SerializedName("line_code")
    private String lineCode;
    @SerializedName("business_hour")
    private String businessHour;
    /**
     * price and maxTicketPrice are doubles as sent, with no rounding here.
     */
    private double price;
    @SerializedName("max_can_buy")
    private int maxCanBuy;
    @SerializedName("max_ticket_price")
    private double maxTicketPrice;
    /**
     * An int flag from can_choose_coupons; nothing here ties it to whether coupons is present.
     */
    @SerializedName("can_choose_coupons")
    private int canChooseCoupons;
    private long timestamp;
    /**
     * The field name differs from the key coupons_bean; Gson goes by the annotation.
     */
    @SerializedName("coupons_bean")
    private CouponsBean coupons;
    @SerializedName("cash_count_bean")
    private CashCountBean cashCountBean;

    public String getContractId() {
        return contractId;
    }

    public String getLineCode() {
        return lineCode;
    }

    public String getBusinessHour() {
        return businessHour;
    }

    public double getPrice() {
        return price;
    }

    public int getMaxCanBuy() {
        return maxCanBuy;
    }

    public int getCanChooseCoupons() {
        return canChooseCoupons;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public CouponsBean getCoupons() {
        return coupons;
    }

    public CashCountBean getCashCountBean() {
        return cashCountBean;
    }
}
