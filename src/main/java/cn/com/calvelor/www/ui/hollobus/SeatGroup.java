/*
 * Holds an ordered list of seats and a row count that is set separately and is not derived from
 * the list.
 */
package cn.com.calvelor.www.ui.hollobus;

import java.util.ArrayList;
import java.util.List;

public class SeatGroup {

    private List<SeatItem> seats = new ArrayList<>();

    public void addSeat(SeatItem seat) {
        seats.add(seat);
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the list.
     */
    public SeatItem getSeat(int position) {
        return seats.get(position);
    }

    /**
     * Returns the live list, so changes made through it change the group.
     */
    public List<SeatItem> getSeats() {
        return seats;
    }

    public void setSeats(List<SeatItem> seats) {
        this.seats = seats;
    }

    private int rowCount;

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
