/*
 * Places one seat at a row and column and keeps a sold flag alongside the seat data.
 */
package cn.com.calvelor.www.ui.hollobus;

import cn.com.calvelor.www.data.model.SeatBean;

public class SeatItem {
    private int row;

    private int column;

    private boolean sold;

    private SeatBean seat;

    /**
     * A status of 2 marks the seat sold. Any other status, or a null seat, leaves the flag as it
     * was, so it is never cleared here.
     */
    public void setSeatInfo(SeatBean seat) {
        this.seat = seat;
        if(seat != null) {
            if(seat.getStatus() == 2) {
                sold = true;
            }
        }
    }

    public SeatBean getSeatInfo() {
        return seat;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public boolean isSold() {
        return sold;
    }

    public void setSold(boolean sold) {
        this.sold = sold;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
