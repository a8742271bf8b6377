package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * An optional add-on of a travel line (e.g. a meal) with its unit price in yuan. count is how many
 * the user takes; the reserve screen writes it back here.
 */
public class TravelAdditional implements Serializable {

    private String name;
    private float price;
    private int count;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
