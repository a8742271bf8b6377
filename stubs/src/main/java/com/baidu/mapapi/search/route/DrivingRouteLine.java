// Stand-in for the Baidu Map SDK: a driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	public static class DrivingStep extends RouteStep {

		RouteNode entrance;
		RouteNode exit;
		int direction;
		int[] trafficList;

		public RouteNode getEntrance() { return entrance; }
		public RouteNode getExit() { return exit; }
		/** Heading at the step's entrance, degrees clockwise from north. */
		public int getDirection() { return direction; }
		/** Traffic state of each segment between way points; null when there is no traffic data. */
		public int[] getTrafficList() { return trafficList; }
	}
}
