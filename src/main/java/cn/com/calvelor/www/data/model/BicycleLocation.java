/*
 * Pairs a ride's contract id with the last location of the bicycle, read from JSON.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where the ridden bicycle was last seen.
 */
public class BicycleLocation implements Serializable {

    @SerializedName("contract_id")
    private String contractId;
    private LocationBean location;

    public String getContractId() {
        return contractId;
    }
}
