/*
 * Represents one account ledger entry parsed from a JSON array. It formats the amount with a sign
 * and picks a display color by whether the entry is revenue.
 */
package cn.com.calvelor.www.models.account;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class Bill implements Serializable {

    @SerializedName("date_str") private String dateString;

    public String getDateString() {
        return dateString;
    }

    private String subject;

    public String getSubject() {
        return subject;
    }

    private String verbose;

    public String getVerbose() {
        return verbose;
    }

    @SerializedName("is_revenue") private boolean isRevenue;

    public boolean isRevenue() {
        return isRevenue;
    }

    private int amount;

    public int getAmount() {
        return amount;
    }

    /**
     * Revenue of 30 reads "+30"; anything else, such as an expense of 30, reads "-30".
     */
    public String getAmountString(){
        return (isRevenue ? "+" : "-") + amount;
    }

    /**
     * Gson uses the implicit no-arg constructor, so both colors are read from App resources for
     * every parsed bill; getColor returns mGreen for revenue and mRed otherwise.
     */
    private int mGreen = App.get().getResources().getColor(R.color.accent_material_light);
    private int mRed = App.get().getResources().getColor(android.R.color.holo_red_light);

    public int getColor(){
        return isRevenue ? mGreen : mRed;
    }

    public static List<Bill> fromJsonString(String data){
        return new Gson().fromJson(data, new TypeToken<List<Bill>>(){}.getType());
    }

}
