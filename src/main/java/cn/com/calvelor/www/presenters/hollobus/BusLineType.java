/*
 * Names the two commute directions of a bus line: toward work or toward home.
 */
package cn.com.calvelor.www.presenters.hollobus;

public enum BusLineType {
    TO_WORK,
    TO_HOME
}
