/*
 * One ticket of a multi-ride contract, usable as a Voucher whose id is the contract id. Both data
 * constructors first copy the schedule id, times, color, seat and price from a SeatDate. They then
 * copy the contract and route fields from a ContractMulti or a ContractMultiDetail, and a null
 * argument leaves that group at its defaults. Checked state and checked time start as false and 0
 * and change only through their setters.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class TicketMulti implements Voucher,Serializable {

	/**
	 * One id backs getId, getContractId and getVoucherId, so changing it through any of their
	 * setters changes all three.
	 */
	private String id;
	private IBeacon ibeacon;

	public IBeacon getIbeacon() {
		return ibeacon;
	}

	public void setIbeacon(IBeacon ibeacon) {
		this.ibeacon = ibeacon;
	}

	private boolean isChecked;
	private long checkedTime;

	public long getCheckedTime() {
		return checkedTime;
	}

	public void setCheckedTime(long checkedTime) {
		this.checkedTime = checkedTime;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public TicketMulti() {
	}

	/**
	 * The contract id and order number come from the nested ContractItem, while type, names, bus
	 * and stations come from the ContractMulti itself.
	 */
	public TicketMulti(SeatDate date, ContractMulti multi) {
		initBySeatDate(date);
		if (multi != null) {
			ContractItem cItem = multi.getContract();
			this.id = cItem.getContractId();
			this.type = multi.getType();
			this.orderNo = cItem.getOrderNo();
			this.departureName = multi.getDepartureName();
			this.destinationName = multi.getDestinationName();
			this.bus = multi.getBus();
			this.departure = multi.getDeparture();
			this.destination = multi.getDestination();
		}
	}

	public TicketMulti(SeatDate date, ContractMultiDetail detail) {
		initBySeatDate(date);
		if (detail != null) {
			this.id = detail.getId();
			this.type = detail.getType();
			this.orderNo = detail.getOrderNo();
			this.departureName = detail.getDepartureName();
			this.destinationName = detail.getDestinationName();
			this.bus = detail.getBus();
			this.departure = detail.getDeparture();
			this.destination = detail.getDestination();
		}
	}

	/**
	 * The seat fields written here and the contract fields written by the constructors do not
	 * overlap, so the order of the two steps does not change the result.
	 */
	private void initBySeatDate(SeatDate date) {
		if (date != null) {
			this.busScheduleId = date.getBusScheduleId();
			this.deptAt = date.getDeptAt();
			this.destAt = date.getDestAt();
			this.ticketColor = date.getTicketColor();
			this.seat = date.getSeat();
			this.price = date.getPrice();
		}
	}

	public String getContractId() {
		return id;
	}

	public void setContractId(String id) {
		this.id = id;
	}

	/**
	 * String concatenation, not arithmetic: id "C7" with deptAt 1500 gives "C71500", so one
	 * contract yields a distinct ticket id for each departure time.
	 */
	public String getTicketId() {
		return id + deptAt;
	}

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private String orderNo;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	private String departureName;

	public String getDepartureName() {
		return departureName;
	}

	public void setDepartureName(String departureName) {
		this.departureName = departureName;
	}

	private String destinationName;

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	private String busScheduleId;

	public String getBusScheduleId() {
		return busScheduleId;
	}

	public void setBusScheduleId(String busScheduleId) {
		this.busScheduleId = busScheduleId;
	}

	private long deptAt;
	private long destAt;

	@Override
	public long getDeptAt() {
		return deptAt;
	}

	@Override
	public long getDestAt() {
		return destAt;
	}
	
	public void setDestAt(long dest){
		this.destAt = dest;
	}

	
	public void setDeptAt(long dept){
		this.deptAt = dept;
	}
	
	private String seat;

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	private VehicleEntity bus;

	public VehicleEntity getBus() {
		return bus;
	}

	public void setBus(VehicleEntity bus) {
		this.bus = bus;
	}

	private Station departure;

	public Station getDeparture() {
		return departure;
	}

	public void setDeparture(Station departure) {
		this.departure = departure;
	}

	private Station destination;

	public Station getDestination() {
		return destination;
	}

	public void setDestination(Station destination) {
		this.destination = destination;
	}

	private String ticketColor;

	public String getTicketColor() {
		return ticketColor;
	}

	public void setTicketColor(String ticketColor) {
		this.ticketColor = ticketColor;
	}

	/**
	 * Formats as "busName,departure---destination", using "" when there is no bus.
	 */
	@Override
	public String toString() {
		String str = "";
		str = (bus == null ? "" : bus.getName()) + ","
				+ departureName + "---" + destinationName;
		return str;
	}

	private double price;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Voucher ids map onto the contract id, so setVoucherId overwrites the same field as setId.
	 */
	@Override
	public String getVoucherId() {
		return getContractId();
	}

	@Override
	public void setVoucherId(String id) {
		this.setContractId(id);
	}

}
