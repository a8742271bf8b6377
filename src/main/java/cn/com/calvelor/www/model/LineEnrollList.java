/*
 * Holds a page of LineEnroll entries read from enroll_lines, along with an enrollType and a
 * timestamp.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class LineEnrollList {
	/**
	 * Starts as an empty list, so the getter returns null only if null is set explicitly.
	 */
	@JsonProperty("enroll_lines")
	private ArrayList<LineEnroll> enrollLines = new ArrayList<LineEnroll>();
	private int enrollType;
	private int timestamp = 0;

	public ArrayList<LineEnroll> getEnrollLines() {
		return enrollLines;
	}

	public void setEnrollLines(ArrayList<LineEnroll> enrollLines) {
		this.enrollLines = enrollLines;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getEnrollType() {
		return enrollType;
	}

	public void setEnrollType(int enrollType) {
		this.enrollType = enrollType;
	}
}
