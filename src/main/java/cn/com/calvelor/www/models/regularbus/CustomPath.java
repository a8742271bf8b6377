/*
 * Describes a user's own commute between two Location values, with a morning time and an evening
 * time kept as "HH:mm" strings. Instances come from the constructor, from getDefault or from
 * fromJson, and toJsonObject writes them back through Gson into an org.json object under the
 * serialized key names. The hour and minute getters parse those strings on each call and fall back
 * to 7:00 and 18:00, the same times the default path uses. canBeSave checks only that both ends
 * are set.
 */
package cn.com.calvelor.www.models.regularbus;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPath implements Serializable {
    private Location departure;
    private Location destination;
    @SerializedName("path_type")
    private int      pathType;
    @SerializedName("office_time")
    private String   departureAt;
    @SerializedName("home_time")
    private String   returnAt;

    public CustomPath(Location departure, Location destination, String departureAt, String returnAt) {
        this.departure = departure;
        this.destination = destination;
        // The path type is fixed at 3 here. Gson builds objects without running this constructor,
        // because there is no no-arg one, so fromJson takes path_type from the JSON or leaves it
        // at 0.
        this.pathType = 3;
        this.departureAt = departureAt;
        this.returnAt = returnAt;
    }

    public void setDepartureAt(String departureAt) {
        this.departureAt = departureAt;
    }

    public void setReturnAt(String returnAt) {
        this.returnAt = returnAt;
    }

    public Location getDeparture() {
        return departure;
    }

    public Location getDestination() {
        return destination;
    }

    public void setDeparture(Location departure) {
        this.departure = departure;
    }

    public void setDestination(Location destination) {
        this.destination = destination;
    }

    public String getDepartureAt() {
        return departureAt;
    }

    public String getReturnAt() {
        return returnAt;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObj;
        try {
            // By default Gson leaves out null fields, so an unset departure or destination is
            // missing from the result rather than present as null.
            String json = new Gson().toJson(this);
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            // A parse failure gives back an empty object instead of throwing.
            jsonObj = new JSONObject();
        }
        return jsonObj;
    }

    public static CustomPath fromJson(String json) {
        // Only the exact text "{}" maps to the default 07:00 to 18:00 path. "{ }" or any other
        // JSON goes to Gson, which leaves missing fields null.
        if (json.equals("{}")) {
            return new CustomPath(null, null, "07:00", "18:00");
        }
        return new Gson().fromJson(json, CustomPath.class);
    }

    public String getDepartureDescription() {
        return departure == null ? "" : departure.getDescription();
    }

    public String getDestinationDescription() {
        return destination == null ? "" : destination.getDescription();
    }

    public int getDepartureAtHourOfDay() {
        return getTimeOfDay(departureAt, Calendar.HOUR_OF_DAY, 7);
    }

    public int getDepartureAtMinute() {
        return getTimeOfDay(departureAt, Calendar.MINUTE, 0);
    }

    public int getReturnAtHourOfDay() {
        return getTimeOfDay(returnAt, Calendar.HOUR_OF_DAY, 18);
    }

    public int getReturnAtMinute() {
        return getTimeOfDay(returnAt, Calendar.MINUTE, 0);
    }

    /**
     * Parses with pattern "HH:mm" and reads one Calendar field. For example, "07:30" gives
     * HOUR_OF_DAY 7 and MINUTE 30. A ParseException returns defaultValue.
     */
    private int getTimeOfDay(String timeString, int calendarKey, int defaultValue) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        try {
            Date departureAtDate = simpleDateFormat.parse(timeString);
            calendar.setTime(departureAtDate);
        } catch (ParseException p) {
            return defaultValue;
        }
        return calendar.get(calendarKey);
    }

    public static CustomPath getDefault() {
        return new CustomPath(null, null, "07:00", "18:00");
    }

    /**
     * Only the two ends are checked, not the time strings.
     */
    public boolean canBeSave() {
        return departure != null && destination != null;
    }
}
