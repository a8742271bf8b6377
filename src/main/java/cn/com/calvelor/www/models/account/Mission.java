/*
 * Describes a task the user can complete for an amount and experience. It carries done and
 * rewarded states and score progress, and is parsed in bulk from a JSON array.
 */
package cn.com.calvelor.www.models.account;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class Mission implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    private int amount;

    public int getAmount() {
        return amount;
    }

    private int experience;

    public int getExperience() {
        return experience;
    }

    private boolean done;

    public boolean isDone() {
        return done;
    }

    private boolean rewarded;

    public boolean isRewarded() {
        return rewarded;
    }

    /**
     * Progress toward fullScore; both come straight from JSON and are neither compared nor bounded
     * here.
     */
    @SerializedName("current_score") private int currentScore;

    public int getCurrentScore() {
        return currentScore;
    }

    @SerializedName("full_score") private int fullScore;

    public int getFullScore() {
        return fullScore;
    }

    /**
     * Public and writable, unlike the other fields; Gson sets it only when the JSON holds an
     * isExecuting key, and otherwise it starts false.
     */
    public boolean isExecuting;

    public boolean isExecuting(){
        return isExecuting;
    }


    public static List<Mission> fromJsonArrayString(String data){
        return new Gson().fromJson(data, new TypeToken<List<Mission>>(){}.getType());
    }

}
