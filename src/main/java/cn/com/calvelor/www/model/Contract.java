/*
 * Serializable ticket contract record filled from JSON, with snake_case keys bound by JsonProperty
 * and the other fields bound by property name. create_time and reserve_end_time are multiplied by
 * 1000 before DateUtils formats them. A few getters derive values: getOrderNo never returns null,
 * and getStatusString maps status codes to labels.
 */
package cn.com.calvelor.www.model;

import cn.com.calvelor.www.utils.DateUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Contract implements Serializable {

    @JsonProperty("contract_id")
    private String contractId;
    @JsonProperty("order_no")
    private String orderNo;
    @JsonProperty("reserve_end_time")
    private long reserveEndTime;
    @JsonProperty("create_time")
    private long createTime;
    @JsonProperty("label_info")
    private String labelInfo;
    @JsonProperty("line_code")
    private String lineCode;
    @JsonProperty("line_name")
    private String lineName;
    @JsonProperty("date_str")
    private String dateStr;


    /**
     * A long bound from dept_at, kept apart from the string bound from dept_time below.
     */
    @JsonProperty("dept_at")
    private long deptAt;
    @JsonProperty("is_finished")
    private int isFinished;
    @JsonProperty("ticket_status")
    private int ticketStatus;

    @JsonProperty("interval_time")
    private String intervalTime;

    @JsonProperty("dept_time")
    private String deptTime;

    /**
     * These fields carry no JsonProperty, so they bind under their own property names.
     */
    private String dates;

    private String ticketColor;
    private long contractCreatedAt;

    private long cursorId;
    private float amount;
    private String seat;
    private int status;
    private int type;
    private int count;
    private IBeacon ibeacon;


    public int getTicketStatus() {
        return ticketStatus;
    }

    /**
     * Maps a missing order number to an empty string so callers can use it without a null check.
     */
    public String getOrderNo() {
        return orderNo == null ? "" : orderNo;
    }

    public float getAmount() {
        return amount;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getContractId() {
        return contractId;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSeat() {
        return seat;
    }

    public long getDeptAt() {
        return deptAt;
    }

    public long getReserveEndTime() {
        return reserveEndTime;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public String getDateStr() {
        return dateStr;
    }

    public String getLineName() {
        return lineName;
    }

    public String getLineCode() {
        return lineCode;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    /**
     * The stored value is multiplied by 1000L in long arithmetic before formatting, e.g. 1500
     * becomes 1500000, so it cannot overflow as int math would.
     */
    public String getReserveEndTimeString() {
        return DateUtils.formatTime(reserveEndTime * 1000L);
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    public void setTicketColor(String ticketColor) {
        this.ticketColor = ticketColor;
    }

    public void setContractCreatedAt(long contractCreatedAt) {
        this.contractCreatedAt = contractCreatedAt;
    }

    public IBeacon getIbeacon() {
        return ibeacon;
    }

    public void setIbeacon(IBeacon ibeacon) {
        this.ibeacon = ibeacon;
    }

    /**
     * Status 2 and status 1 get fixed labels; any other code, including the default 0, gives an
     * empty string.
     */
    public String getStatusString() {

        if (status == 2){
           return "已退票";
        } else if (status == 1){
            return "完成";
        } else {
           return "";
        }

    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }


    /**
     * Returns seat unchanged, the same value as getSeat.
     */
    public String getSeatNumString() {
        return seat;
    }

    /**
     * 格式化创建日期
     */
    public String getCreateTimeString() {
        // Same long scaling by 1000 as getReserveEndTimeString, but formatted through
        // formatDepartDateTime.
        return DateUtils.formatDepartDateTime(createTime * 1000L);
    }


    public int getType() {
        return type;
    }

    public String getDeptTime() {
        return deptTime;
    }

    public String getDates() {
        return dates;
    }

    public String getLabelInfo() {
        return labelInfo;
    }

    public int getCount() {
        return count;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeptAt(long deptAt) {
        this.deptAt = deptAt;
    }

    public void setReserveEndTime(long reserveEndTime) {
        this.reserveEndTime = reserveEndTime;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public void setDeptTime(String deptTime) {
        this.deptTime = deptTime;
    }

    public void setLabelInfo(String labelInfo) {
        this.labelInfo = labelInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getCursorId() {
        return cursorId;
    }

    public String getTicketColor() {
        return ticketColor;
    }

    public long getContractCreatedAt() {
        return contractCreatedAt;
    }
}
