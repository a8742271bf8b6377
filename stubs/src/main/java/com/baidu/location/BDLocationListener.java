// Stand-in for the Baidu Location SDK: the callback a LocationClient delivers its fixes to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
