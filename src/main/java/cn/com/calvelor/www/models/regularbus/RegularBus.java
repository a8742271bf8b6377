/*
 * Represents one scheduled bus run that Gson fills from a JSON object or array, and derives
 * display values from it. These are a route name, the departure day and time, whether the run can
 * be booked, and Android string and color resource ids for seat state and price patterns. The
 * departure time is stored in Unix seconds and multiplied by 1000 wherever it is formatted.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegularBus implements Serializable {
    @SerializedName("_id")
    private String id;
    @SerializedName("departure_name")
    private String departureName;
    @SerializedName("destination_name")
    private String destinationName;
    @SerializedName("dept_at")
    private long deptAt;
    @SerializedName("is_reserved")
    private boolean reserved;
    @SerializedName("origin_price")
    private double originPrice;
    @SerializedName("distance")
    private double actualPrice;
    @SerializedName("is_full")
    private boolean full;

    public String getId() {
        return id;
    }

    public String getName() {
        // Gives "A - B" from the two stop names. A missing name prints as "null".
        return String.format("%1$s - %2$s", departureName, destinationName);
    }

    public long getDeptAt() {
        return deptAt;
    }

    public boolean isReserved() {
        return reserved;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public CharSequence getDeptAtDay() {
        // Formats the month, the day and the abbreviated weekday in the device locale.
        return DateFormat.format("MM-dd (EEE)", deptAt * 1000);
    }

    public CharSequence getDeptAtTime() {
        return DateFormatUtils.formatToYesterdayOrToday(deptAt * 1000);
    }

    public static RegularBus fromJsonObject(JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(), RegularBus.class);
    }

    public static List<RegularBus> fromJsonArray(JSONArray jsonArray) {
        Type type = new TypeToken<List<RegularBus>>() {
        }.getType();
        return new Gson().fromJson(jsonArray.toString(), type);
    }

    public boolean isCanReserved() {
        // The run can be booked only when it is neither already reserved nor full.
        return !reserved && !full;
    }

    public int getSeatsLeftText() {
        // Both seat getters depend on full alone, and the seats-left label carries no count from
        // this class.
        return full ? R.string.label_seats_full : R.string.label_seat_left;
    }

    public int getSeatsLeftColor() {
        return full ? R.color.red_500 : R.color.accent_material_light;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    /**
     * Chooses a pattern by which decimals matter: 12.00 gives the dollar pattern, 12.50 the dime
     * pattern (x = 1250), and 12.55 the cash pattern. Rounding to whole cents drops fractions of a cent.
     */
    public static int getPricePatternResource(double price) {
        long x = Math.round(price * 100);
        // The whole-unit check runs first because every multiple of 100 is also a multiple of 10.
        if (x % 100 == 0) {
            return R.string.pattern_price_dollar;
        }
        if (x % 10 == 0) {
            return R.string.pattern_price_dime;
        }
        return R.string.pattern_cash_amount;
    }
}
