/*
 * Gson body with a latitude and a longitude, sent under the keys lat and lng.
 */
package cn.com.calvelor.www.http.request;

public class GetNearCarRequest {

    private double lat;
    private double lng;

    public GetNearCarRequest(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
