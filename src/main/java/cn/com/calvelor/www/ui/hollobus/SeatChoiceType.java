/*
 * Names two seat choice kinds, Day and Month, as a serializable enum.
 */
package cn.com.calvelor.www.ui.hollobus;

import java.io.Serializable;

public enum SeatChoiceType implements Serializable{
    Day,Month
}
