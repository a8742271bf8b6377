/*
 * Holds one order as Jackson reads it: ids, status, timestamps, amounts, stations, trade type, and
 * the coupon, bus and comment it references. Helper getters build display strings. The timestamps
 * are multiplied by 1000 before being passed to DateUtils, and tradeType and coupon are mapped to
 * Chinese labels.
 */
package cn.com.calvelor.www.model;

import cn.com.calvelor.www.utils.DateUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	private String id;
	private int status;

	@JsonProperty("order_no")
	private String orderNo;
	
	/**
	 * date, deptAt and refundAt are longs, so multiplying by 1000 in the helpers stays in long
	 * arithmetic.
	 */
	private long date;

	@JsonProperty("dept_at")
	private long deptAt;

	@JsonProperty("refund_at")
	private long refundAt;

	private float amount;

	@JsonProperty("real_pay")
	private float realPay;

	private int seat;

	@JsonProperty("departure_name")
	private String departureName;

	@JsonProperty("destination_name")
	private String destinationName;

	private Station destination;
	private Station departure;

	@JsonProperty("trade_type")
	private String tradeType;

	private Coupon coupon;
	
	private BusInfo bus;
	
	private CommentInfo comment;
	
	public BusInfo getBus() {
		return bus;
	}

	public String getOrderNo() {
		return orderNo;
	}
	
	public CommentInfo getComment() {
		return comment;
	}


	public String getDepartureName() {
		return departureName;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public long getDate() {
		return date;
	}

	public long getDeptAt() {
		return deptAt;
	}

	public long getRefundAt() {
		return refundAt;
	}

	public float getAmount() {
		return amount;
	}

	public int getSeat() {
		return seat;
	}
	
	public float getRealPay() {
		return realPay;
	}

	public String getTradeType() {
		return tradeType;
	}

	public Coupon getCoupon() {
		return coupon;
	}
	
	public Station getDeparture() {
		return departure;
	}

	public Station getDestination() {
		return destination;
	}

	/**
	 * Returns "" when there is no bus or the bus has no name.
	 */
	public String getPathNumber() {
		
		if(bus == null) {
			return "";
		}
		
		return bus.getName() == null ? "" : bus.getName();
	}

	public String getPathName() {
		// Joins the names with "--", e.g. "A--B"; a null name prints as "null".
		return departureName + "--" + destinationName;
	}
	
	public String tradeTypeString()
	{
		// Calling equals on the constant handles a null tradeType, and null or unknown values give
		// "".
		if("online".equals(tradeType))
		{
			return "在线支付";
		}
		else if("balance".equals(tradeType))
		{
			return "余额支付";
		}
		else if("coupon".equals(tradeType))
		{
			return "优惠券支付";
		}
		else if("mix".equals(tradeType))
		{
			return "混合支付";
		}
		else
			return "";
	}
	
	public String getCouponTypeString()
	{
		// With no coupon this gives "无". A coupon of type 0 gives "班车券". Any other type gives its
		// value followed by "元优惠券".
		return coupon != null?(coupon.getType() == 0 ?"班车券":coupon.getValue()+"元优惠券"):"无";
	}
	
	public String getDepartDateString()
	{
		// The formatted date and day of week are joined by a space.
		long l = deptAt *1000;	
		return DateUtils.formatMonth(l)+" "+DateUtils.formatDayOfWeek(l);
	}
	public String getDepartTimeString()
	{
		return DateUtils.formatTime(deptAt*1000);
	}
	
	public String getScheduleDateString()
	{
		return DateUtils.formatDateFromMsec(date *1000);
	}
	
	public String getRefundAtString()
	{
		return DateUtils.formatDepartDateTime(refundAt * 1000);
	}
}
