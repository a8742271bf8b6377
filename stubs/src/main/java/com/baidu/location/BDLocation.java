// Stand-in for the Baidu Location SDK: one position fix as a LocationClient reports it.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;
	private float direction = -1;
	private float speed;
	private int locType;
	private Address address;

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public float getRadius() { return radius; }
	public void setRadius(float radius) { this.radius = radius; }
	/**
	 * Nothing in this stub sets direction or speed, so every fix gives -1 and 0; the Baidu SDK
	 * fills them in for GPS fixes.
	 */
	public float getDirection() { return direction; }
	public float getSpeed() { return speed; }
	public int getLocType() { return locType; }
	public void setLocType(int locType) { this.locType = locType; }

	public void setAddress(Address address) { this.address = address; }

	public String getAddrStr() { return address == null ? null : address.address; }
	public String getCity() { return address == null ? null : address.city; }
	public String getDistrict() { return address == null ? null : address.district; }
	public String getStreet() { return address == null ? null : address.street; }
	public String getStreetNumber() { return address == null ? null : address.streetNumber; }

	@Override
	public String toString() {
		return "BDLocation[" + locType + " " + latitude + "," + longitude + " r=" + radius + " " + getAddrStr() + "]";
	}
}
