/*
 * Parses the donation list from JSON and expands it. Each donation that has a grant is followed by
 * a separate entry for the grant amount, with the same creation time.
 */
package cn.com.calvelor.www.models.account;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Donation {

    @SerializedName("amount") private double amount;
    @SerializedName("created_at") private String createAt;
    @SerializedName("subject") private String subject;

    /**
     * Boxed so a missing grants key stays null, which marks a donation without a grant; a grant of
     * 0 still produces an extra entry.
     */
    private Double grants;

    public double getAmount() {
        return amount;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getSubject() {
        return subject;
    }

    public Double getGrants() {
        return grants;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setGrants(Double grants) {
        this.grants = grants;
    }

    /**
     * Logs the raw data at info level, then parses it. Input [{amount 100, grants 20, subject S}]
     * yields two entries in order: 100 with subject S, then 20 with subject S plus a suffix. The
     * added entries have null grants, so they are never expanded again.
     */
    public static List<Donation> fromJsonArrayString(String data){
        Log.i("===Donation",data);
        List<Donation> reval = new ArrayList<>();
        List<Donation> temp = new Gson().fromJson(data, new TypeToken<List<Donation>>(){}.getType());
        for(int i = 0; i< temp.size(); i++){
            Donation d = temp.get(i);
            reval.add(d);
            // a granted bonus is listed as its own entry
            if(d.getGrants() != null){
                Donation grant = new Donation();
                grant.setAmount(d.getGrants());
                grant.setCreateAt(d.getCreateAt());
                grant.setSubject(d.getSubject() + "赠送");
                reval.add(grant);
            }
        }
        temp.clear();
        return reval;
    }

}
