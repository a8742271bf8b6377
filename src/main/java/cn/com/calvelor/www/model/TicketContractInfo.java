/*
 * Read-only view of a ticket contract that Jackson maps from snake_case keys, with the vehicle
 * read from the "bus" key. The display helpers format the contract's departure time, which is held
 * in seconds and multiplied by 1000 before DateUtils gets it. Most helpers return "" or 0 when the
 * contract or a station is absent, so list rows can bind without checks.
 */
package cn.com.calvelor.www.model;

import cn.com.calvelor.www.utils.DateUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TicketContractInfo implements Serializable {

	@JsonProperty("cursor_id")
	private long cursorId;

	@JsonProperty("contract")
	private Contract contract;

	@JsonProperty("bus")
	private VehicleEntity vehicle;

	@JsonProperty("departure_name")
	private String departureName;

	@JsonProperty("destination_name")
	private String destinationName;

	@JsonProperty("line_code")
	private String lineCode;

	@JsonProperty("ticket_color")
	private String ticketColor;

	private Station destination;
	private Station departure;

	private long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getLineCode() {
		return lineCode;
	}

	public String getDepartureName() {
		return departureName;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public long getCursorId() {
		return cursorId;
	}

	public Contract getContract() {
		return contract;
	}

	/**
	 * Drops the first two characters and parses the rest as base 16, so "0x3366CC" gives 3368652.
	 * Null or empty input gives 0, and so does unparsable text, after its stack trace is printed.
	 */
	public int getTicketColor() {
		int colorARGB = 0;
		if (ticketColor != null && !"".equals(ticketColor)) {
			try {
				colorARGB = Integer.valueOf(ticketColor.substring(2), 16);
			} catch (NumberFormatException ne) {
				ne.printStackTrace();
			}
		}
		return colorARGB;
	}
	
	public String getColor() {
		return ticketColor;
	}

	public VehicleEntity getVehicleEntity() {
		return vehicle;
	}

	public Station getDeparture() {
		return departure;
	}

	public Station getDestination() {
		return destination;
	}

	public String getPathFullName() {
		return departureName+"-"+destinationName;
	}
	
	public String getDepartStationName(){
		return departure==null?"":departure.getShortName();
	}
	
	public String getDestStationName(){
		return destination==null?"":destination.getShortName();
	}
	
	public String getDepartDateString(){
		return contract==null?"":DateUtils.formatLocalMonthAndTime(contract.getDeptAt() * 1000L);
	}
	
	public String getDepartDateAndWeek(){
		long departMills = contract.getDeptAt() * 1000L;
		return DateUtils.formatMonth(departMills) + " " + DateUtils.formatDayOfWeek(departMills);
	}
	
	public String getDepartTimeString(){
		return contract==null?"":DateUtils.formatTime(contract.getDeptAt() * 1000L);
	}
	
	public String getReserveEndTime() {
		return contract == null ? "" : contract.getReserveEndTimeString();
	}

	public String getContractStatus() {
		return contract == null ? "" : contract.getStatusString();
	}
	
	/**
	 * Returns the contract's create time, or 0 when there is no contract.
	 */
	public long getOrder(){
		return contract==null ? 0 : contract.getCreateTime(); 
	}

}
