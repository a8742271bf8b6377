/*
 * Holds a list of chosen seats and a separate count that is stored as given, not computed from the
 * list.
 */
package cn.com.calvelor.www.ui.hollobus.views;

import cn.com.calvelor.www.data.model.SeatBean;

import java.util.ArrayList;
import java.util.List;

public class SeatSelection {

    private List<SeatBean> seats = new ArrayList<>();
    private int count;

    public List<SeatBean> getSeats() {
        return seats;
    }

    /**
     * Copies the given seats into the list this object owns. A null argument is ignored and leaves
     * the current seats unchanged.
     */
    public void setSeats(List<SeatBean> seats) {
        if(seats != null) {
            this.seats.clear();
            this.seats.addAll(seats);
        }
    }

    public void addSeat(SeatBean seatBean){
        seats.add(seatBean);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
