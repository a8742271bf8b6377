package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * A ticket of either kind: BusTicket or ShuttleTicket.
 */
public class Ticket implements Serializable {

}
