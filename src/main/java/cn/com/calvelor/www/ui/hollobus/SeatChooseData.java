package cn.com.calvelor.www.ui.hollobus;

import cn.com.calvelor.www.data.model.BusSchedulesMap;
import cn.com.calvelor.www.data.model.BusTypeInfo;
import cn.com.calvelor.www.data.model.SeatBean;

import java.io.Serializable;
import java.util.List;

/**
 * What the seat chooser opens with: day or month tickets, the bus layout, the runs and the
 * seats with their state; for a month ticket also the line and departure time.
 */
public class SeatChooseData implements Serializable {

    private TicketPeriod choiceType = TicketPeriod.Day;
    private BusTypeInfo busTypeInfo;
    private List<BusSchedulesMap> schedules;
    private List<SeatBean> seats;
    private int totalSeat;
    private String lineId;
    private String frequency;
    private int year;
    private int month;

    public TicketPeriod getChoiceType() {
        return choiceType;
    }

    public BusTypeInfo getBusTypeInfo() {
        return busTypeInfo;
    }

    public void setBusTypeInfo(BusTypeInfo busTypeInfo) {
        this.busTypeInfo = busTypeInfo;
    }

    public List<BusSchedulesMap> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<BusSchedulesMap> schedules) {
        this.schedules = schedules;
    }

    public List<SeatBean> getSeats() {
        return seats;
    }

    public void setSeats(List<SeatBean> seats) {
        this.seats = seats;
    }

    public void setTotalSeat(int totalSeat) {
        this.totalSeat = totalSeat;
    }

    public String getLineId() {
        return lineId;
    }

    public String getFrequency() {
        return frequency;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
