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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getMonthDiscountDesc() {
        return monthDiscountDesc;
    }

    public float getOriginPrice() {
        return originPrice;
    }

    public List<FrequencyStatus> getFrequencyStatuses() {
        return frequencyStatuses;
    }

    public static class FrequencyStatus implements Serializable {

        private String frequency;
        private int status;
        private float price;

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }
    }
}
