/*
 * Models one booked seat on a regular bus, filled by Gson from the ticket JSON and written back
 * with toJson. It nests the comment, the two stations and the bus. It turns raw fields into
 * display values: the formatted departure day, a row-and-letter seat label and a status string
 * resource. The departure time is held in Unix seconds and scaled to milliseconds for formatting.
 */
package cn.com.calvelor.www.models.regularbus;

import android.text.format.DateFormat;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.DateFormatUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.List;

public class RegularBusTicket implements Serializable {
    public static final String TICKET_PATH_NAME      = "TicketPathName";
    public static final String TICKET_DEPT_AT_DAY    = "TicketDepartureAtDay";
    public static final String TICKET_DEPT_AT_TIME   = "TicketDepartureAtTime";
    public static final String TICKET_STATUS         = "TicketStatus";
    public static final String COMMENT               = "RegularBusComment";

    private double     amount;
    private String     id;
    private RegularBusComment comment;
    private Station    departure;
    private Station    destination;
    @SerializedName("departure_at")
    private long       departureAt;
    @SerializedName("path_name")
    private String     pathName;
    @SerializedName("seat_number")
    private int        seatNumber;
    private Bus        bus;
    @SerializedName("is_finished")
    private boolean    isFinished;
    @SerializedName("is_commented")
    private boolean    isCommented;

    public boolean isCommented() {
        return isCommented;
    }

    /**
     * This marks the ticket as commented without supplying the comment itself, so getStatus can
     * still report it as uncommented.
     */
    public void setIsCommented(boolean isCommented) {
        this.isCommented = isCommented;
    }

    public String getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public RegularBusComment getComment() {
        return comment;
    }

    public Station getDeparture() {
        return departure;
    }

    public Station getDestination() {
        return destination;
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public long getDepartureAt() {
        return departureAt;
    }

    public String getPathName() {
        return pathName;
    }



    public String getBusName(){
        // The bus name and plate getters return an empty string when the JSON had no bus object.
        return bus==null ?  "" : bus.getName();
    }


    public static List<RegularBusTicket> fromJsonArray(String jsonArray) {
        Type type = new TypeToken<List<RegularBusTicket>>() {}.getType();
        return new Gson().fromJson(jsonArray,type);
    }

    public CharSequence getDepartureAtDay() {
        return DateFormat.format("MM-dd (EEE)", departureAt * 1000);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static RegularBusTicket fromJson(String json) {
        return new Gson().fromJson(json, RegularBusTicket.class);
    }

    public String getBusPlate(){
        return bus == null ? "" : bus.getPlate();
    }

    public CharSequence getDepartureAtRelative() {
        return DateFormatUtils.formatToYesterdayOrToday(departureAt*1000);
    }

    /**
     * Seat letters in order, four seats per row.
     */
    enum SEAT_ORDER{A,B,C,D};


    public String getSeat(){
        // Seats are counted from 0, four per row. Seat 5 gives row 5/4+1 = 2 and letter values()[5
        // % 4] = B, so "2排B座". A negative number would index outside the enum.
        return MessageFormat.format("{0}排{1}座",(seatNumber/4+1),SEAT_ORDER.values()[seatNumber%4]);
    }

    public boolean hasComment(){
        return comment!=null;
    }

    public int getStatus(){
        // An unfinished ticket reports unfinished. A finished ticket reports commented when a
        // comment object is present and uncommented otherwise. The isCommented flag is not read
        // here.
        return isFinished ? hasComment() ? R.string.status_ticket_commented : R.string.status_ticket_uncomment : R.string.status_ticket_unfinished;
    }




    public Bus getBus() {
        return bus;
    }
}
