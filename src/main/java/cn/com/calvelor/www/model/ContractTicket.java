/*
 * Describes one ticket for a contract ride: ids, schedule, departure time, seat, vehicle, endpoint
 * stations and names, and a colour string. It exposes only getters, so nothing in the class
 * changes a field once it is populated.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class ContractTicket implements Serializable {

    private String id;
    private int type;
    private String    orderNo;
    private String    departureName;
    private String    destinationName;
    private String    scheduleId;
    private long 	  deptAt;
    private String    seat;

    private VehicleEntity 		 	bus;
    private Station departure;
    private Station destination;

    private String 		  ticketColor;


    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDepartureName() {
        return departureName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public long getDeptAt() {
        return deptAt;
    }

    public String getSeat() {
        return seat;
    }

    public VehicleEntity getBus() {
        return bus;
    }

    public Station getDeparture() {
        return departure;
    }

    public Station getDestination() {
        return destination;
    }

    public String getTicketColor() {
        return ticketColor;
    }
}
