/*
 * Month offer of a line: year, month and day count, text for the description, deadline and
 * discount, an original price, and FrequencyStatus entries.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Monthly ticket offer of a line for one month.
 */
public class ScheduleMonthlyBean implements Serializable {

    private int year;
    private int month;
    private int days;
    private String desc;
    private String deadline;
    @SerializedName("month_discount_desc")
    private String monthDiscountDesc;
    @SerializedName("origin_price")
    private float originPrice;
    @SerializedName("frequency_statuses")
    private List<FrequencyStatus> frequencyStatuses;

    /**
     * The state and price of one departure time within the month; price is a float, like
     * originPrice.
     */
    public static class FrequencyStatus implements Serializable {

        private String frequency;
        private int status;
        private float price;
    }
}
