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

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getConcessionalRatePrice() {
        return concessionalRatePrice;
    }

    public int getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(int isDiscount) {
        this.isDiscount = isDiscount;
    }

    public int getCursorId() {
        return cursorId;
    }

    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAllStationCanDepart() {
        return allStationCanDepart;
    }

    public List<ScheduleBean> getLineScheduleBeanList() {
        return lineScheduleBeanList;
    }

    public List<LineFrequencyBean> getLineFrequencyBeanList() {
        return lineFrequencyBeanList;
    }
}
