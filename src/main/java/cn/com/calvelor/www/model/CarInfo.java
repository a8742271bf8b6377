/*
 * Carries four strings about one bus through plain accessors that store and return values
 * unchanged, with no checks, so each is null until set.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * The bus running a line right now: its id, plate, driver name and driver phone.
 */
public class CarInfo implements Serializable {

    private String id;
    private String plate;
    private String driver;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * The driver's phone number as it was given; no number format is checked.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
