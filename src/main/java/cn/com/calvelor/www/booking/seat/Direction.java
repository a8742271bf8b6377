/*
 * Two travel directions. BusLinePresenter stores a constant's ordinal, so their order matters.
 */
package cn.com.calvelor.www.booking.seat;

public enum  Direction {

    TO_WORK,
    TO_HOME;
}
