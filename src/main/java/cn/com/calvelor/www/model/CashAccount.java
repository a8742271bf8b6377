/*
 * Serializable account summary with the balance and bus cost as floats, bound from the JSON keys
 * my_balance and bus_cost.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CashAccount  implements Serializable{

    @JsonProperty("my_balance")
    private float myBalance;

    @JsonProperty("bus_cost")
    private float busCost;

    public float getBusCost() {
        return busCost;
    }

    public void setBusCost(float busCost) {
        this.busCost = busCost;
    }

    public float getMyBalance() {
        return myBalance;
    }

    public void setMyBalance(float myBalance) {
        this.myBalance = myBalance;
    }

}
