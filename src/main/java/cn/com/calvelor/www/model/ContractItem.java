/*
 * Holds one contract row for display: ids, amount, status codes, departure dates and time, seat
 * dates, timing stamps and comment state. Several fields are mapped from snake_case JSON keys.
 * generateFromDetail copies fields from a ContractMultiDetail and builds labelInfo from Android
 * string resources, so it needs a Context. The status, ticket status and comment fields also have
 * setters for updating after load.
 */
package cn.com.calvelor.www.model;

import android.content.Context;

import cn.com.calvelor.www.R;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class ContractItem implements Serializable {

    private String contractId;
    private String labelInfo;
    private String orderNo;
    private double amount;
    private int status;

    @JsonProperty("ticket_status")
    private int ticketStatus;

    private int isFinished;
    private String deptDates;
    private String deptTime;

    @JsonProperty("date_seats")
    private List<SeatDate> dateSeats;

    private long reserveEndTime;
    private long createTime;

    @JsonProperty("allow_comment")
    private int allowComment;
    @JsonProperty("comment_stamp")
    private long commentStamp;


    public String getContractId() {
        return contractId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }
    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }
    public int getTicketStatus() {
        return ticketStatus;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public long getReserveEndTime() {
        return reserveEndTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getAmount() {
        return amount;
    }

    public String getDeptDates() {
        return deptDates;
    }

    public String getDeptTime() {
        return deptTime;
    }

    public String getLabelInfo() {
        return labelInfo;
    }

    public List<SeatDate> getDateSeats() {
        return dateSeats;
    }

    /**
     * Returns null when either argument is null. ticketStatus is filled from the same detail
     * status as status, and the detail's float amount widens to double.
     */
    public static ContractItem generateFromDetail(ContractMultiDetail detail, Context context) {
        if (detail == null || context == null) return null;

        ContractItem contractItem = new ContractItem();
        contractItem.contractId = detail.getId();
        contractItem.orderNo = detail.getOrderNo();
        contractItem.status = detail.getStatus();
        contractItem.ticketStatus = detail.getStatus();
        contractItem.deptDates = detail.getDeptDates();
        contractItem.deptTime = detail.getDeptTime();
        contractItem.reserveEndTime = detail.getReserveEndTime();
        contractItem.createTime = detail.getDate();
        contractItem.amount = detail.getAmount();
        contractItem.dateSeats = detail.getDateSeats();

        // Daily contracts are labelled by seat count, all other types by month.
        if (detail.getType()==ContractMulti.CONTRACT_TYPE_DAILY){
            // The ticket_count string is formatted with the number of seat dates, 0 when dateSeats
            // is null; three SeatDate entries give 3.
            contractItem.labelInfo = context.getString(
                    R.string.ticket_count,contractItem.dateSeats==null?0:contractItem.dateSeats.size());
        }else{
            Calendar calendar = Calendar.getInstance();
            // getDate() is read as seconds and multiplied by 1000 to get the milliseconds Calendar
            // expects.
            calendar.setTimeInMillis(detail.getDate()*1000L);
            // Calendar.MONTH is zero-based, so one is added: a month index of 2 puts 3 in the
            // label. The month comes from the default time zone used by Calendar.getInstance().
            contractItem.labelInfo = context.getString(R.string.monthly_ticket_pattern,
                    calendar.get(Calendar.MONTH)+1);
        }

        return contractItem;
    }

    public int getAllowComment() {
        return allowComment;
    }
    public void setAllowComment(int allowComment) {
        this.allowComment = allowComment;
    }

    public long getCommentStamp(){
        return commentStamp;
    }

    public void setCommentStamp(long stamp){
        this.commentStamp = stamp;
    }

    /**
     * Codes 1 to 5 for ticketStatus.
     */
    public static final int TICKET_STATUS_UNPAID = 1;
    public static final int TICKET_STATUS_UNUSED = 2;
    public static final int TICKET_STATUS_UNESTIMATE = 3;
    public static final int TICKET_STATUS_FINISHED = 4;
    public static final int TICKET_STATUS_REFUNDED = 5;
}
