/*
 * Gathers the data for a multi-ticket pre-order: a line, its departure and destination stations, a
 * monthly schedule, the current time, a monthly price rule, a paid-ticket count and a flag for
 * applying that rule. Most fields are filled only by deserialization, since several have getters
 * but no setters. getFullPathStations joins the two station lists into one route, and
 * isApplyMonthlyPriceRule turns the integer flag into a boolean.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreOrderMultiInfo implements Serializable {

    private Line line;

    /**
     * Either station list may be null when its key is missing from the JSON. getFullPathStations
     * tolerates that; direct callers of the getters must check.
     */
    private List<Station> departure ;

    private List<Station> destination;

    @JsonProperty("monthly_schedule")
    private MonthlySchedule monthlySchedule;

    @JsonProperty("current_time")
    private long currentTime;

    @JsonProperty("monthly_price_rule")
    private MonthlyPriceRule priceRule;

    @JsonProperty("paid_ticket_count")
    private PaidTicket paidTicket;

    @JsonProperty("apply_monthly_price_rule")
    private int applyMonthlyPriceRule;

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public List<Station> getDeparture() {
        return departure;
    }

    public void setDeparture(List<Station> departure) {
        this.departure = departure;
    }

    public List<Station> getDestination() {
        return destination;
    }

    public void setDestination(List<Station> destination) {
        this.destination = destination;
    }

    public MonthlySchedule getMonthlySchedule() {
        return monthlySchedule;
    }

    public void setMonthlySchedule(MonthlySchedule monthlySchedule) {
        this.monthlySchedule = monthlySchedule;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public MonthlyPriceRule getPriceRule() {
        return priceRule;
    }

    public PaidTicket getPaidTicket() {
        return paidTicket;
    }

    /**
     * Only the exact value 1 counts as true. For example, 0 or 2 both give false.
     */
    public boolean isApplyMonthlyPriceRule() {
        return applyMonthlyPriceRule == 1;
    }

    /**
     * Builds a new list on each call, with departure stations first and then destination stations,
     * skipping whichever list is null. When both are null the result is empty rather than null.
     * Adding to or removing from the returned list does not change either field, but the Station
     * objects inside it are shared.
     */
    public List<Station> getFullPathStations(){
        List<Station> list = new ArrayList<>();
        if(departure != null)
            list.addAll(departure);
        if(destination != null)
            list.addAll(destination);
        return list;
    }
}
