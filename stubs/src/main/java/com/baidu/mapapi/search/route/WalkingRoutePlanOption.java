// Stand-in for the Baidu Map SDK: what a walking route search asks for.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

	PlanNode from;
	PlanNode to;
}
