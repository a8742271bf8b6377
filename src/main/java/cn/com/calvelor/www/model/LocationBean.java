package cn.com.calvelor.www.model;

/**
 * A place found by the location client or by a POI search: its name, address, city and
 * coordinates. The coordinates are boxed so that a result without a position can be told apart:
 * both are null then.
 */
public class LocationBean {

    public String locName;
    public String addStr;
    public String city;
    public Double latitude;
    public Double longitude;

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
