package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * One ticket kind of a travel line: unit price in yuan, how many are left (-1 for no limit) and
 * how many the user takes.
 */
public class TravelPrice implements Serializable {

    private float price;
    private int count;
    private int remain;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }
}
