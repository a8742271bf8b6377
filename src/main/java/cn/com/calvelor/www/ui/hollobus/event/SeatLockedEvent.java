package cn.com.calvelor.www.ui.hollobus.event;

/**
 * A seat was locked in the seat chooser: the number of the seat, and the id of the screen that
 * may close now.
 */
public class SeatLockedEvent {

    private String dismissId;
    private int seatNumber;

    public SeatLockedEvent(String dismissId, int seatNumber) {
        this.dismissId = dismissId;
        this.seatNumber = seatNumber;
    }

    public int getSeatNumber() {
        return seatNumber;
    }
}
