/*
 * Travel pre-order data mapped by Jackson: line text, departure and destination station lists,
 * tickets, extras, the remaining ticket count, and the coupon account read from the "coupons" key.
 * Most fields have setters, but canChooseCoupons and couponAccount are only read. getDestination
 * joins the destination stations into one label.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class TravelPreOrderInfo implements Serializable {

	@JsonProperty("line_id")
	private String lineId;

	private String name;

	private String desc;

	@JsonProperty("fee_desc")
	private String feeDesc;

	@JsonProperty("event_date")
	private String eventDate;

	/**
	 * Integer flag kept exactly as received; nothing here turns it into a boolean.
	 */
	@JsonProperty("can_choose_coupons")
	private int canChooseCoupons;
	
	@JsonProperty("coupons")
	private CouponAccount couponAccount;
	
	private List<Station> dest;

	private List<Station> dept;
	
	@JsonProperty("ticket_remain")
	private int ticketRemain;
	
	private TravelTickets tickets;

	private List<TravelAdditional> additional;
	
	public int getTicketRemain() {
		return ticketRemain;
	}
	
	public void setTicketRemain(int ticketRemain) {
		this.ticketRemain = ticketRemain;
	}
	
	public TravelTickets getTickets() {
		return tickets;
	}
	public void setTickets(TravelTickets tickets) {
		this.tickets = tickets;
	}
	public List<Station> getDest() {
		return dest;
	}

	public void setDest(List<Station> dest) {
		this.dest = dest;
	}

	public List<Station> getDept() {
		return dept;
	}

	public void setDept(List<Station> dept) {
		this.dept = dept;
	}

	public List<TravelAdditional> getAdditional() {
		return additional;
	}

	public void setAdditional(List<TravelAdditional> additional) {
		this.additional = additional;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFeeDesc() {
		return feeDesc;
	}

	public void setFeeDesc(String feeDesc) {
		this.feeDesc = feeDesc;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public int getCanChooseCoupons() {
		return canChooseCoupons;
	}

	public CouponAccount getCouponAccount() {
		return couponAccount;
	}

	/**
	 * Appends each short name with a trailing comma and then deletes the last character, so
	 * stations "A" and "B" give "A,B". A null or empty list skips both the loop and the delete,
	 * and the result is "".
	 */
	public String getDestination(){
		StringBuilder dn = new StringBuilder();
		if(dest != null && dest.size() != 0){
			for(Station s : dest){
				dn.append(s.getShortName() + ",");
			}
			dn.deleteCharAt(dn.length()-1);
		}
		return dn.toString();
	}
	
	
}
