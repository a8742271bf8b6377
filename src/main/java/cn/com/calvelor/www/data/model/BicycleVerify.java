package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bicycle deposit state of the account: verify_status 0 means no deposit paid.
 */
public class BicycleVerify implements Serializable {

    @SerializedName("verify_status")
    private int verifyStatus;
}
