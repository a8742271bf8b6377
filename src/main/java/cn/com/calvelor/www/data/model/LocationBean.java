package cn.com.calvelor.www.data.model;

import cn.com.calvelor.www.model.Location;

/**
 * A named point: coordinates (Baidu), place name and address.
 */
public class LocationBean extends Location {

    private String addr;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
