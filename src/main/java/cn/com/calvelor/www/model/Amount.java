/*
 * Serializable money value paired with a unit string.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class Amount implements Serializable {

    // 金额
    private Float amount;
    // 单位
    private String unit;

    /**
     * Unboxes the Float field, so calling this while amount is null throws NullPointerException.
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }


    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
