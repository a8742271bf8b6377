/*
 * Serializable response carrying a timestamp and a list of TicketMulti, exposed only through
 * getters that return the stored values as they are.
 */
package cn.com.calvelor.www.response;

import cn.com.calvelor.www.model.TicketMulti;

import java.io.Serializable;
import java.util.List;

public class TicketMultiListResponse implements Serializable {

	/**
	 * 时间戳
	 */
	private long timestamp;
	
	/**
	 * 票列表
	 */
	private List<TicketMulti> tickets;

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the tickets
	 */
	public List<TicketMulti> getTickets() {
		return tickets;
	}
	
}
