package cn.com.calvelor.www.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * The days of a month that have tickets.
 */
public class TicketMapBean implements Serializable {

    private int year;
    private int month;
    private List<Integer> days;
}
