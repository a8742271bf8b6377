/*
 * Holds a single private int field named value, zero until assigned.
 */
package cn.com.calvelor.www.ui.common;

public class ValueHolder {
    private int value;
}
