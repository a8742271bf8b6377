/*
 * Station record for a route stop, filled by Jackson and also shown as a map marker through the
 * InfoWindowData methods, which read verbose and location. The getters for arrival time and detail
 * text turn null into an empty string, so views can use them directly, and mockStation builds
 * random sample stations for the mock travel lines.
 */
package cn.com.calvelor.www.model;

import cn.normenex.www.baidumap.modules.MarkerStationInfoWindow;

import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class Station implements MarkerStationInfoWindow.InfoWindowData, Serializable {


	@JsonProperty("station_id")
    private String stationId;
    private Location location;
    @JsonProperty("short_name")
    private String shortName;
    private String verbose;
    private ArrayList<String> photos;
    @JsonProperty("arrived_at")
    private String arrivedAt;
    private int type;
    
    
    
    
    
	/**
	 * Trims surrounding whitespace as well as turning null into "", so " 08:30 " displays as
	 * "08:30".
	 */
	public String getArrivedAt() {
		return arrivedAt==null?"":arrivedAt.trim();
	}
	public void setArrivedAt(String arrivedAt) {
		this.arrivedAt = arrivedAt;
	}
	
	
	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public Location getLocation() {
		return location;
	}
	public void setLocation(Location location) {
		this.location = location;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getVerbose() {
		return verbose==null?"":verbose;
	}
	public void setVerbose(String verbose) {
		this.verbose = verbose;
	}
	public ArrayList<String> getPhotos() {
		return photos;
	}
	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * The id joins the name with this object's hash code, so repeated names still get distinct
	 * ids. Photos are set on about half of calls (an even draw from 0..9), as a list of 0 to 3
	 * entries that may be empty; otherwise photos stay null, so callers must handle both cases.
	 */
	public static Station mockStation(String arriveStr,String stationName,int type){
		Station model = new Station();
		model.setStationId(stationName + model.hashCode());
		model.setArrivedAt(arriveStr);
		Location loc = Location.mockLocation(stationName+"location");
		model.setLocation(loc);
		model.setShortName(stationName);
		model.setVerbose(stationName+" is an address detail");
		if((int)(Math.random()*10) % 2 == 0){
			ArrayList<String> photos = new ArrayList<String>();
			int photoNum = (int)(Math.random() * 4);
			for(int i = 0;i<photoNum;i++){
				photos.add("/mock/station/image/test_url "+i);
			}
			model.setPhotos(photos);
		}else{
			model.setPhotos(null);
		}
		model.setType(type);
		return model;
	}
	@Override
	public String getInfoWindowText() {
		return verbose==null?"":verbose;
	}
	@Override
	public LatLng getLatLng() {
		// A missing location gives coordinates (0,0) instead of null, so the marker code always
		// gets a point.
		return location==null?new LatLng(0,0):location.getLatLng();
	}


}
