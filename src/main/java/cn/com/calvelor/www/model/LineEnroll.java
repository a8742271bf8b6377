/*
 * Holds one enrollment entry for a line as Jackson reads it: cursor and line ids, endpoint names,
 * the enrolled count, price, departure and arrival times, and a status code.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LineEnroll {
	/**
	 * Unlike Line, the cursor id here is a String.
	 */
	@JsonProperty("cursor_id")
	private String cursorId;
	
	@JsonProperty("line_id")
	private String lineId;
	
	@JsonProperty("departure_name")
	private String departureName;
	
	@JsonProperty("destination_name")
	private String destinationName;

	/**
	 * Read from enroll_num. It stays 0 when the key is absent.
	 */
	@JsonProperty("enroll_num")
	private int enrollNum;

	/**
	 * Kept as raw text with no annotation; it binds by the name price, and any formatting is left
	 * to the caller.
	 */
	private String price;

	/**
	 * Both times stay as the strings the server sends, with no parsing here.
	 */
	@JsonProperty("dept_at")
	private String deptAt;

	@JsonProperty("dest_at")
	private String destAt;

	private int status;
	
	public String getCursorId() {
		return cursorId;
	}

	public void setCursorId(String cursorId) {
		this.cursorId = cursorId;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getDepartureName() {
		return departureName;
	}

	public void setDepartureName(String departureName) {
		this.departureName = departureName;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public int getEnrollNum() {
		return enrollNum;
	}

	public void setEnrollNum(int enrollNum) {
		this.enrollNum = enrollNum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDeptAt() {
		return deptAt;
	}

	public void setDeptAt(String deptAt) {
		this.deptAt = deptAt;
	}

	public String getDestAt() {
		return destAt;
	}

	public void setDestAt(String destAt) {
		this.destAt = destAt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
