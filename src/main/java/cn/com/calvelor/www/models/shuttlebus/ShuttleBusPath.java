package cn.com.calvelor.www.models.shuttlebus;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * A shuttle path: its first and last station with their times, and a photo of the route (a path
 * on the photo host, starting with "/").
 */
public class ShuttleBusPath implements Serializable {
    @SerializedName("start_station")
    private String startStation;
    @SerializedName("end_station")
    private String endStation;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("photo_url")
    private String photoUrl;

    public String getStartStation() {
        return startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public static List<ShuttleBusPath> fromJsonArray(String jsonArray) {
        return new Gson().fromJson(jsonArray, new TypeToken<List<ShuttleBusPath>>() {}.getType());
    }
}
