/*
 * Puts the overlays a subclass describes onto a BaiduMap and takes them off again. addToMap first
 * calls removeFromMap, then copies the options from getOverlayOptions into overlayOptionList and
 * keeps each Overlay the map returns in overlayList; removeFromMap removes those overlays and
 * clears both lists, so a second addToMap replaces the earlier set rather than stacking on it.
 * zoomToSpan reads only the Marker entries of overlayList. With a null map every method returns at
 * once. The marker and polyline click callbacks are left to subclasses.
 */
package cn.normenex.www.baidumap.overlays;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一组overlay：子类在getOverlayOptions中给出要画的选项，addToMap把它们加到地图上，
 * removeFromMap移除，zoomToSpan把地图缩放到能看到全部marker。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

	BaiduMap baiduMap = null;
	private final List<OverlayOptions> overlayOptionList = new ArrayList<OverlayOptions>();
	/**
	 * Overlays this manager put on the map by the last addToMap.
	 */
	protected final List<Overlay> overlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/**
	 * 覆写此方法设置要管理的overlay列表
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * 将所有overlay添加到地图上；先移除本管理器上次添加的overlay。
	 */
	public final void addToMap() {
		if (baiduMap == null) {
			return;
		}
		// Without this step a repeated call would leave the previous overlays on the map with no
		// handle left to remove them.
		removeFromMap();
		List<OverlayOptions> overlayOptions = getOverlayOptions();
		if (overlayOptions != null) {
			overlayOptionList.addAll(overlayOptions);
		}
		for (OverlayOptions option : overlayOptionList) {
			// The returned Overlay is kept because removeFromMap and zoomToSpan work only from
			// these handles, not from the options.
			overlayList.add(baiduMap.addOverlay(option));
		}
	}

	/**
	 * 将本管理器添加的overlay从地图上移除
	 */
	public final void removeFromMap() {
		if (baiduMap == null) {
			return;
		}
		for (Overlay overlay : overlayList) {
			overlay.remove();
		}
		overlayOptionList.clear();
		overlayList.clear();
	}

	/**
	 * 缩放地图，使所有marker都在合适的视野内；没有marker时地图不动。
	 */
	public void zoomToSpan() {
		if (baiduMap == null) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boolean hasMarker = false;
		for (Overlay overlay : overlayList) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
				hasMarker = true;
			}
		}
		if (hasMarker) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}
}
