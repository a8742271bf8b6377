/*
 * Holds one dated schedule entry of a line, with ids that read back as "" when unset. compareTo
 * orders entries by lineScheduleDate ascending. transferSeatDateListToScheduleList builds entries
 * from SeatDate data.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineSchedules implements Serializable,Comparable<LineSchedules> {
	@JsonProperty("line_schedule_id")
	private String lineScheduleId;
	
	@JsonProperty("line_schedule_date")
	private int lineScheduleDate;
	
	private int lineScheduleStatus;
	
	@JsonProperty("bus_schedule_id")
	private String busScheduleId;

	public String getLineScheduleId() {
		return lineScheduleId == null ? "" : lineScheduleId;
	}

	public void setLineScheduleId(String lineScheduleId) {
		this.lineScheduleId = lineScheduleId;
	}

	public int getLineScheduleDate() {
		return lineScheduleDate;
	}

	public void setLineScheduleDate(int lineScheduleDate) {
		this.lineScheduleDate = lineScheduleDate;
	}

	public int getLineScheduleStatus() {
		return lineScheduleStatus;
	}

	public void setLineScheduleStatus(int lineScheduleStatus) {
		this.lineScheduleStatus = lineScheduleStatus;
	}

	@Override
	public int compareTo(LineSchedules another) {
		// A null argument sorts this entry after it. Equal dates compare as 0 even when the ids
		// differ.
		if (another == null || this.lineScheduleDate > another.getLineScheduleDate()) {
			return 1;
		} else if (this.lineScheduleDate < another.getLineScheduleDate()) {
			return -1;
		} else {
			return 0;
		}
	}

	public String getBusScheduleId() {
		return busScheduleId == null ? "" : busScheduleId;
	}

	public void setBusScheduleId(String busScheduleId) {
		this.busScheduleId = busScheduleId;
	}
	
	/**
	 * Null input returns null, and an empty list returns an empty list.
	 */
	public static ArrayList<LineSchedules> transferSeatDateListToScheduleList(List<SeatDate> list) {
		if(list == null) {
			return null;
		}
		ArrayList<LineSchedules> lineSchedules = new ArrayList<>();
		
		// Current time in whole seconds, compared directly against getDestAt. An entry is kept
		// while now <= destAt: with now 1000, a destAt of 999 is dropped and a destAt of 1000 is
		// kept.
		long cur = System.currentTimeMillis()/1000;
		for(SeatDate sd : list) {
			if(cur <= sd.getDestAt()) {
				LineSchedules schedules = new LineSchedules();
				// The date comes from deptAt narrowed to int. The ids are left unset, so their
				// getters return "".
				schedules.setLineScheduleDate((int)sd.getDeptAt());
				schedules.setLineScheduleStatus(0);
				lineSchedules.add(schedules);
			}
		}
		
		return lineSchedules;
	}
	
	
	
	
}
