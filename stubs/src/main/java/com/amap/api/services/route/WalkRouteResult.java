// Stand-in for the AMap search SDK: the answer to a walking route search (the stand-in runs none).
package com.amap.api.services.route;

public class WalkRouteResult {
}
