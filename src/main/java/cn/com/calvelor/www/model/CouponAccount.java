/*
 * Pairs a coupon count with a Suggest object; both have plain getters and setters and no further
 * logic.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class CouponAccount implements Serializable{
    private int count;
    private Suggest suggest;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Suggest getSuggest() {
        return suggest;
    }

    public void setSuggest(Suggest suggest) {
        this.suggest = suggest;
    }
}
