/*
 * Mutable bean describing a seat lock; only the default constructor exists, so every value is
 * filled in through setters.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.model.LineSchedules;

import java.util.List;

/**
 *
 * 锁座事件.
 */
public class LockSeatEvent {

    /**
     * Until set, seat and lockType are 0, locked is false, and seatSerial and lockedSchedules are
     * null.
     */
    private int seat;
    private boolean locked;
    private String seatSerial;
    private int lockType;

    private List<LineSchedules> lockedSchedules;

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setIsLocked(boolean locked) {
        this.locked = locked;
    }

    public String getSeatSerial() {
        return seatSerial;
    }

    public void setSeatSerial(String seatSerial) {
        this.seatSerial = seatSerial;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public List<LineSchedules> getLockedSchedules() {
        return lockedSchedules;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getLockedSchedules.
     */
    public void setLockedSchedules(List<LineSchedules> lockedSchedules) {
        this.lockedSchedules = lockedSchedules;
    }
}
