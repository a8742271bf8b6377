// Stand-in for the Baidu Map SDK: a planned route: start, end and legs.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {

	private RouteNode starting;
	private RouteNode terminal;
	private List<T> steps;
	/**
	 * Distance and duration are stored without getters here, unlike the SDK's getDistance() and
	 * getDuration().
	 */
	private int distance;
	private int duration;

	public RouteNode getStarting() { return starting; }
	public void setStarting(RouteNode starting) { this.starting = starting; }
	public RouteNode getTerminal() { return terminal; }
	public void setTerminal(RouteNode terminal) { this.terminal = terminal; }
	public List<T> getAllStep() { return steps; }
	public void setSteps(List<T> steps) { this.steps = steps; }
	public void setDistance(int distance) { this.distance = distance; }
	public void setDuration(int duration) { this.duration = duration; }
}
