// Stand-in for the Baidu Map SDK: the user's position shown by the map's location layer.
package com.baidu.mapapi.map;

public class MyLocationData {

	public final double latitude;
	public final double longitude;
	public final float speed;
	public final float direction;
	public final float accuracy;

	MyLocationData(double latitude, double longitude, float speed, float direction, float accuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.speed = speed;
		this.direction = direction;
		this.accuracy = accuracy;
	}

	public static class Builder {
		private double latitude;
		private double longitude;
		private float speed;
		private float direction;
		private float accuracy;

		public Builder latitude(double latitude) { this.latitude = latitude; return this; }
		public Builder longitude(double longitude) { this.longitude = longitude; return this; }
		public Builder speed(float speed) { this.speed = speed; return this; }
		public Builder direction(float direction) { this.direction = direction; return this; }
		public Builder accuracy(float accuracy) { this.accuracy = accuracy; return this; }

		public MyLocationData build() {
			return new MyLocationData(latitude, longitude, speed, direction, accuracy);
		}
	}
}
