// Stand-in for the Baidu Map SDK: an address to geocode.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String city;
	String address;
}
