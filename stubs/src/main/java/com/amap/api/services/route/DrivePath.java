// Stand-in for the AMap search SDK: one driving path of a route answer.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {

	private float distance;
	private long duration;
	private List<DriveStep> steps;

	public void setDistance(float distance) { this.distance = distance; }
	public void setDuration(long duration) { this.duration = duration; }
	public List<DriveStep> getSteps() { return steps; }
	public void setSteps(List<DriveStep> steps) { this.steps = steps; }
}
