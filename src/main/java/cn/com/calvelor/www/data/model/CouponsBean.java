package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The usable coupons of a contract: how many, and the suggested one.
 */
public class CouponsBean implements Serializable {

    private int count;
    @SerializedName("suggest_bean")
    private SuggestBean suggestBean;

    public SuggestBean getSuggestBean() {
        return suggestBean;
    }
}
