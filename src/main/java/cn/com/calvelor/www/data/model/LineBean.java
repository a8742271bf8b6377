/*
 * Bus line data as the server sends it: codes and names, three prices, a discount flag, a status,
 * a flag from all_station_can_depart, and two lists. One list holds the dated runs (ScheduleBean)
 * and the other the departure times with their stops (LineFrequencyBean). The class declares no
 * accessors.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A commuter bus line with its prices, dated runs and departure times.
 */
public class LineBean implements Serializable {

    @SerializedName("line_id")
    private String lineId;
    @SerializedName("line_code")
    private String lineCode;
    @SerializedName("line_name")
    private String lineName;
    private double price;
    @SerializedName("discount_price")
    private double discountPrice;
    @SerializedName("concessional_rate_price")
    private double concessionalRatePrice;
    @SerializedName("is_discount")
    private int isDiscount;
    @SerializedName("cursor_id")
    private int cursorId;
    private int status;
    @SerializedName("all_station_can_depart")
    private int allStationCanDepart;
    @SerializedName("line_schedule_bean_list")
    private List<ScheduleBean> lineScheduleBeanList;
    @SerializedName("line_frequency_bean_list")
    private List<LineFrequencyBean> lineFrequencyBeanList;
}
