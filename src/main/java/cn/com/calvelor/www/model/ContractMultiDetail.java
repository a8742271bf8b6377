/*
 * Carries the full detail of a multi-day contract as read from JSON: route endpoints, vehicle,
 * coupon, payment and refund values, seat dates and comment info. A few fields are mapped from
 * snake_case keys. Only usedDates and the refund message have setters. removeSeatDate is the one
 * other way state changes: it drops the seat dates whose departure time appears in a given array
 * and returns the same object, so calls can be chained.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractMultiDetail implements Serializable{

    private String id;

    private int type;
    private String orderNo;
    private String departureName;
    private String destinationName;
    private int status;

    @JsonProperty("used_dates")
    private String usedDates;
    /**
     * ContractItem.generateFromDetail reads this as seconds and uses it both as the creation time
     * and as the source of the month label.
     */
    private long date;
    private float amount;
    private long reserveEndTime;
    @JsonProperty("refund_ahead_in_seconds")
    private long refundAheadInSeconds;
    private VehicleEntity 		 	bus;
    private Station departure;
    private Station destination;
    private Coupon coupon;
    private float realPay;
    private String  deptDates;
    private String  deptTime;


    private String tradeType;

    private List<SeatDate> dateSeats;
    @JsonProperty("refund_msg")
    private String resundMsg = "我要退票" ;

    private long refundAt;
    private String refundDates;

    private String seat;
    private String labelInfo;

    public String getUsedDates() {
        return usedDates;
    }

    public void setUsedDates(String usedDates) {
        this.usedDates = usedDates;
    }

    public String getResundMsg() {
        return resundMsg;
    }

    public void setResundMsg(String resundMsg) {
        this.resundMsg = resundMsg;
    }

    private CommentInfo comment;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDepartureName() {
        return departureName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public int getStatus() {
        return status;
    }

    public long getReserveEndTime() {
        return reserveEndTime;
    }

    public long getDate() {
        return date;
    }

    public String getDeptDates(){
        return deptDates;
    }

    public String getDeptTime(){
        return deptTime;
    }

    public List<SeatDate> getDateSeats() {
        return dateSeats;
    }

    public long getRefundAt(){
        return refundAt;
    }

    public float getAmount(){
        return amount;
    }

    public VehicleEntity getBus() {
        return bus;
    }

    public Station getDeparture() {
        return departure;
    }

    public String getLabelInfo(){
        return labelInfo;
    }

    public Station getDestination() {
        return destination;
    }

    public String getTradeType() {
        return tradeType;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public float getRealPay() {
        return realPay;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public String getSeat() {
        return seat;
    }


    /**
     * Leaves dateSeats untouched when it is null or empty, or when deptAt is null or empty.
     * Otherwise it builds a new list holding only the entries whose getDeptAt() is absent from
     * deptAt. For example, seat times {100, 200, 300} with deptAt {200} keep {100, 300}. The old
     * list object is replaced, not modified.
     */
    public ContractMultiDetail removeSeatDate(long[] deptAt) {
        if (this.dateSeats != null
                && !this.dateSeats.isEmpty()
                && deptAt != null
                && deptAt.length != 0) {
            ArrayList<SeatDate> list = new ArrayList<>();
            for (SeatDate item : dateSeats) {
                if (!arrayContains(deptAt, item.getDeptAt())) {
                    list.add(item);
                }
            }

            this.dateSeats = list;
        }

        return this;
    }

    /**
     * Linear scan that stops at the first match and returns false for an empty array, so each seat
     * entry costs up to the array length in comparisons.
     */
    private boolean arrayContains(long[] array, long id) {
        boolean flag = false;
        for (long l : array) {
            if (id == l) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public long getRefundAheadInSeconds() {
        return refundAheadInSeconds;
    }

    public String getRefundDates() {
        return refundDates;
    }
}
