package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Bicycle rules from the server config: deposit, price per hour, seconds in which a lock
 * may be reported, advert page and tips.
 */
public class BicycleConfigBean implements Serializable {

    private float deposit;
    @SerializedName("charge_per_hour")
    private float chargePerHour;
    @SerializedName("report_duration")
    private int reportDuration;
    @SerializedName("ad_url")
    private String adUrl;
    private List<String> tips;
    @SerializedName("show_special_guide")
    private int showSpecialGuide;
}
