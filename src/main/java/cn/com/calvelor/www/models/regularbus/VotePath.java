/*
 * Describes a proposed route that users can vote for. It holds an id, a name, departure time text,
 * the station lists at each end, a distance and an applied value, and is parsed from a JSON array
 * with Gson.
 */
package cn.com.calvelor.www.models.regularbus;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class VotePath implements Serializable {
    @SerializedName("_id")
    private String       id;
    private String       name;
    @SerializedName("dept_at")
    private String       deptAt;
    @SerializedName("departure")
    private List<Station> departures;
    @SerializedName("destination")
    private List<Station> destinations;
    private int          distance;
    private int          applied;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDistance() {
        return distance;
    }

    public String getDeptAt() {
        return deptAt;
    }

    public List<Station> getDepartures() {
        return departures;
    }
    
    public List<Station> getDestinations() {
        return destinations;
    }

    public static List<VotePath> fromJsonArray(String jsonArray) {
        Type type = new TypeToken<List<VotePath>>() {}.getType();
        return new Gson().fromJson(jsonArray, type);
    }
    
    public int getApplied(){
        return applied;
    }

    public boolean canVote() {
        // Voting stays open for every applied value except 3: applied 0 or 1 gives true, and
        // applied 3 gives false. A missing key leaves applied at 0, so such paths can be voted on.
        return this.applied != 3;
    }
}
