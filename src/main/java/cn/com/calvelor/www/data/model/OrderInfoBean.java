/*
 * Carries one order's details as parsed from JSON: an id, start and end stations, type and status
 * codes, price strings, timestamps, and nested driver, rating and price beans. Most fields map to
 * snake_case keys through SerializedName; the rest are read by their own names under Gson's
 * default naming. Getters return fields as stored, so unlike DriverBean, a missing string comes
 * back as null. Every field has a setter, so the bean can also be filled or changed by hand.
 * Because it is Serializable, Java serialization of an order also writes the nested beans, which
 * must then be serializable as well.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class OrderInfoBean implements Serializable {

    /**
     * 订单信息
     */

    @SerializedName("order_id")
    private String id;
    @SerializedName("dept_station")
    private LocationBean deptStation;
    @SerializedName("dest_station")
    private LocationBean destStation;
    /**
     * type and shareType are raw integer codes and are 0 when their keys are absent; the bean
     * gives them no meaning, so callers compare the ints directly.
     */
    private int type;
    /**
     * shareType has no SerializedName, so it is read from a key named shareType rather than a
     * snake_case one.
     */
    private int shareType;
    @SerializedName("receipt_status")
    private int receiptStatus;
    /**
     * receiptSelectStatus has no SerializedName and is the only boolean; it stays false until
     * setReceiptSelectStatus is called or the JSON holds a receiptSelectStatus key.
     */
    private boolean receiptSelectStatus;
    /**
     * status comes from the status key and statusStr from status_str; nothing in the bean keeps
     * the two in step after a setter changes one of them.
     */
    private int status;
    @SerializedName("status_str")
    private String statusStr;
    private String contracts;
    /**
     * The driver is read from driver_info here, while OrderStatusDriverPrepare reads its driver
     * from a key named driver.
     */
    @SerializedName("driver_info")
    private DriverBean driver;
    private int passengers;
    /**
     * Prices and mileage are kept as strings, so any arithmetic needs parsing by the caller, and a
     * missing key leaves them null.
     */
    private String price;
    @SerializedName("discount_price")
    private String discountPrice;
    @SerializedName("pre_price")
    private String prePrice;
    private String mileage;
    @SerializedName("schedule_at")
    private long scheduleAt;
    @SerializedName("start_at")
    private long startAt;
    @SerializedName("arrival_at")
    private long arrivalAt;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("rate_info")
    private RateInfoBean rateInfo;
    @SerializedName("price_info")
    private PriceBean priceInfo;

    public boolean isReceiptSelectStatus() {
        return receiptSelectStatus;
    }

    public String getId()
    {
        return id;
    }

    public LocationBean getDeptStation()
    {
        return deptStation;
    }

    public LocationBean getDestStation()
    {
        return destStation;
    }

    public int getType()
    {
        return type;
    }

    public int getShareType()
    {
        return shareType;
    }

    public int getReceiptStatus()
    {
        return receiptStatus;
    }

    public void setReceiptSelectStatus(boolean receiptSelectStatus)
    {
        this.receiptSelectStatus = receiptSelectStatus;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr()
    {
        return statusStr;
    }

    public String getContracts()
    {
        return contracts;
    }

    public int getPassengers()
    {
        return passengers;
    }

    public String getPrice()
    {
        return price;
    }

    public RateInfoBean getRateInfo()
    {
        return rateInfo;
    }

    public String getDiscountPrice()
    {
        return discountPrice;
    }

    public String getPrePrice()
    {
        return prePrice;
    }

    public String getMileage()
    {
        return mileage;
    }

    public long getScheduleAt()
    {
        return scheduleAt;
    }

    public long getStartAt()
    {
        return startAt;
    }

    public long getArrivalAt()
    {
        return arrivalAt;
    }

    public long getCreatedAt()
    {
        return createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeptStation(LocationBean deptStation) {
        this.deptStation = deptStation;
    }

    public void setDestStation(LocationBean destStation) {
        this.destStation = destStation;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setContracts(String contracts) {
        this.contracts = contracts;
    }

    public void setPassengers(int passengers) {
        this.passengers = passengers;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setPrePrice(String prePrice) {
        this.prePrice = prePrice;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setScheduleAt(long scheduleAt) {
        this.scheduleAt = scheduleAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public void setArrivalAt(long arrivalAt) {
        this.arrivalAt = arrivalAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPriceInfo(PriceBean priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setRateInfo(RateInfoBean rateInfo) {
        this.rateInfo = rateInfo;
    }

    public PriceBean getPriceInfo() {
        return priceInfo;
    }

    public DriverBean getDriver() {
        return driver;
    }

    public void setDriver(DriverBean driver) {
        this.driver = driver;
    }
}
