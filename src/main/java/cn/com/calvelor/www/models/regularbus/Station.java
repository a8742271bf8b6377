/*
 * Describes one bus stop, with its id, short name, longer description, photo, arrival time text
 * and coordinates. Gson converts lists of these stops to and from JSON arrays.
 */
package cn.com.calvelor.www.models.regularbus;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class Station implements Serializable {
    public static final  String      NAME       = "name";
    public static final  String      ARRIVED_AT = "arrived_at";
    
    
    @SerializedName("_id")
    private String id;
    @SerializedName("short_name")
    private String name;
    @SerializedName("verbose")
    private String description;
    private String photo;
    @SerializedName("arrived_at")
    private String arrivedAt;
    private float longitude;
    private float latitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }

    public String getArrivedAt() {
        return arrivedAt;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public static List<Station> fromJsonArray(String jsonArray) {
        // The TypeToken keeps the generic element type, so Gson returns Station objects rather
        // than maps.
        Type listType = new TypeToken<List<Station>>() {
        }.getType();
        return new Gson().fromJson(jsonArray, listType);
    }

    public static CharSequence toJsonArray(List<Station> stationArray) {
        // A null list becomes the literal "[]". An empty list also serializes to "[]", so both
        // read back as an empty list.
        return stationArray==null ? "[]" : new Gson().toJson(stationArray);
    }
}
