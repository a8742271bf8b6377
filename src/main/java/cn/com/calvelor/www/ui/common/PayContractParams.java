/*
 * Carries the fields of a payment contract request: type, contract, coupon and balance flags,
 * third-party and channel choice, quantity and item. An instance is either built empty and filled
 * through setters, or filled from a map of request keys by the package-private constructor that
 * PayManager uses.
 */
package cn.com.calvelor.www.ui.common;

import java.util.Map;

/**
 *
 * 支付参数
 */
public class PayContractParams {
    /**
     * 类型
     */
    private int type;

    /**
     * 合同id
     */
    private String contractId;

    /**
     * 是否使用优惠劵
     */
    private int useCoupon;

    /**
     * 优惠劵id
     */
    private String couponId;

    /**
     * 是否使用余额
     */
    private int useBalance;

    /**
     * 是否用第三方
     */
    private int use3rdTrade ;

    /**
     * 支付通道
     */
    private int tradeChannel;

    /**
     * 购买数量
     */
    private int buyCount;

    /**
     * 产品id
     */
    private String itemId;

    public PayContractParams() {
    }

    /**
     * Copies only the nine known keys into fields; other keys are ignored, and absent keys leave
     * their field at 0 or null. Numeric values go through Integer.valueOf, so a non-numeric or
     * null value throws NumberFormatException. Example: {type=2, buy_count=3, foo=x} gives type 2
     * and buyCount 3, with every other field at its default.
     */
    PayContractParams(Map<String, String> params) {
        // Each key maps to exactly one field and map keys are unique, so iteration order does not
        // change the result.
        for (String key : params.keySet()) {
            if (key.equals("type"))
                type = Integer.valueOf(params.get(key));
            else if (key.equals("contract_id"))
                contractId = params.get(key);
            else if (key.equals("use_coupon"))
                useCoupon = Integer.valueOf(params.get(key));
            else if (key.equals("coupon_id"))
                couponId = params.get(key);
            else if (key.equals("use_balance"))
                useBalance = Integer.valueOf(params.get(key));
            else if (key.equals("use_3rd_trade"))
                use3rdTrade = Integer.valueOf(params.get(key));
            else if (key.equals("trade_channel"))
                tradeChannel = Integer.valueOf(params.get(key));
            else if (key.equals("buy_count"))
                buyCount = Integer.valueOf(params.get(key));
            else if (key.equals("item_id"))
                itemId = params.get(key);
        }
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public int getUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(int useCoupon) {
        this.useCoupon = useCoupon;
    }

    public int getUseBalance() {
        return useBalance;
    }

    public void setUseBalance(int useBalance) {
        this.useBalance = useBalance;
    }

    public int getUse3rdTrade() {
        return use3rdTrade;
    }

    public void setUse3rdTrade(int use3rdTrade) {
        this.use3rdTrade = use3rdTrade;
    }

    public int getTradeChannel() {
        return tradeChannel;
    }

    public void setTradeChannel(int tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
