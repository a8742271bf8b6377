/*
 * Groups a Line with its departure and destination station lists. getCompleteStationList merges
 * the two lists into one.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineDetail implements Serializable {
	private Line line;
	private List<Station> destination;
	private List<Station> departure;

	public Line getLine() {
		return line;
	}

	public void setLine(Line line) {
		this.line = line;
	}

	public List<Station> getDestination() {
		return destination;
	}

	public void setDestination(List<Station> destination) {
		this.destination = destination;
	}

	public List<Station> getDeparture() {
		return departure;
	}

	public void setDeparture(List<Station> departure) {
		this.departure = departure;
	}

	/**
	 * Builds a new list on each call, departures first and then destinations. Both lists must be
	 * set, because ArrayList.addAll rejects null.
	 */
	public ArrayList<Station> getCompleteStationList()
	{
		ArrayList<Station> ret = new ArrayList<Station>();
		ret.addAll(departure);
		ret.addAll(destination);
		return ret;
	}
}
