// Stand-in for the Baidu Map SDK: offline maps; with no map server there are no downloaded maps and no city is found.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/** Null: nothing has been downloaded. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return null;
	}

	/** Null: the city list comes from the map server, which is absent. */
	public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
		return null;
	}

	/** False: no download can start without the map server. */
	public boolean start(int cityId) {
		return false;
	}
}
