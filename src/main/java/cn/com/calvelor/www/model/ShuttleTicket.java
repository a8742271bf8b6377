/*
 * Represents a purchased shuttle ticket, acting as a Voucher whose voucher id is the contract id.
 * It holds line details, times in seconds, price, status, check-in state, refund data and an
 * optional iBeacon. The display helpers multiply second timestamps by 1000 before passing them to
 * DateUtils, which therefore works in milliseconds. ShuttleLine.generateShuttleTicket fills most
 * of these fields through the setters.
 */
package cn.com.calvelor.www.model;

import cn.com.calvelor.www.utils.DateUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShuttleTicket implements Voucher {


    @JsonProperty("contract_id")
    private String contractId;

    @JsonProperty("line_id")
    private String lineId;

    @JsonProperty("line_code")
    private String lineCode;

    @JsonProperty("line_name")
    private String lineName;

    @JsonProperty("business_hour")
    private String businessHour;//营业时间

    @JsonProperty("next_time")
    private String nextTime;//下一班次时间

    @JsonProperty("interval_time")
    private String intervalTime;//两班次间隔时间

    @JsonProperty("ticket_color")
    private String ticketColor;

    @JsonProperty("dept_at")
    private long deptAt; // 发车时间的时间戳（秒）

    @JsonProperty("dest_at")
    private long destAt; // 到达终点的时间戳（秒）

    private float price;

    private int status;

    /**
     * Mapped from "cursor_id", while ShuttleLine.Contract binds the same value without an
     * annotation; generateShuttleTicket bridges the two.
     */
    @JsonProperty("cursor_id")
    private long cursorId; // 定时发送请求的凭证

    private int checked; // 是否已经报到（刷卡上车），0未上车，1已经上车

    @JsonProperty("create_time")
    private long createTime;

    private int showColorAheadInSeconds; //N秒以前显示颜色

    @JsonProperty("refund_msg")
    private String refundMsg;//状态不可退票时的错误消息

    /**
     * Has no annotation, so it binds as "refundable". When refunding is not allowed, getRefundMsg
     * supplies the text to show.
     */
    private int refundable;

    private IBeacon ibeacon;

    public IBeacon getIbeacon() {
        return ibeacon;
    }

    public void setIbeacon(IBeacon ibeacon) {
        this.ibeacon = ibeacon;
    }

    public void setRefundable(int refundable) {
        this.refundable = refundable;
    }

    public void setRefundMsg(String refundMsg) {
        this.refundMsg = refundMsg;
    }

    public String getLineId() {
        return lineId;
    }

    public String getContractId() {
        return contractId;
    }

    public String getLineCode() {
        return lineCode;
    }

    public long getCursorId() {
        return cursorId;
    }

    public String getLineName() {
        return lineName;
    }

    public float getPrice() {
        return price;
    }

    public String getBusinessHour() {
        return businessHour;
    }

    public String getNextTime() {
        return nextTime;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTicketColor() {
        return ticketColor;
    }

    @Override
    public long getDeptAt() {
        return deptAt;
    }

    @Override
    public long getDestAt() {
        return destAt;
    }

    public int getShowColorAheadInSeconds() {
        return showColorAheadInSeconds;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }


    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setBusinessHour(String businessHour) {
        this.businessHour = businessHour;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTicketColor(String ticketColor) {
        this.ticketColor = ticketColor;
    }

    public void setDeptAt(long deptAt) {
        this.deptAt = deptAt;
    }

    public void setDestAt(long destAt) {
        this.destAt = destAt;
    }

    public void setShowColorAheadInSeconds(int showColorAheadInSeconds) {
        this.showColorAheadInSeconds = showColorAheadInSeconds;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Multiplies seconds by 1000 for DateUtils, then appends businessHour after a space. For
     * example, deptAt 1000 is passed as 1000000. A null businessHour appears as the text "null".
     */
    public String getDepartString(){
        return DateUtils.formatMonth(deptAt * 1000) + " " + businessHour;
    }

    /**
     * Converts createTime from seconds to milliseconds in the same way before formatting it as a
     * local month and time.
     */
    public String getCreateDateTimeString() {
        return DateUtils.formatLocalMonthAndTime(createTime * 1000);
    }

    /**
     * Returns an empty string instead of null, so callers can display the result directly.
     */
    public String getRefundMsg() {
        return refundMsg == null ? "": refundMsg;
    }

    public int getRefundable() {
        return refundable;
    }

    /**
     * Voucher ids are contract ids. getVoucherId and setVoucherId read and write contractId, so
     * the two always agree.
     */
    @Override
    public String getVoucherId() {
        return getContractId();
    }

    @Override
    public void setVoucherId(String voucherId) {
        setContractId(voucherId);
    }

    /**
     * Joins code and name with a colon, such as "L1:Airport". A missing part appears as "null".
     */
    @Override
    public String toString(){
        return lineCode +":"+ lineName;
    }
}
