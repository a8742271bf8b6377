/*
 * Route overlay that draws its line with an arrow texture taken from assets. The start and end
 * marker icons come from drawable resource ids set through the setters, and nothing is shown while
 * an id is still unset. Each getter builds a fresh BitmapDescriptor on every call.
 */
package com.fenrovio.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.fenrovio.baidu.overlay.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

public class RouteArrowOverlay extends RouteOverlay {

    /**
     * Zero, the field's default, means no start icon was set.
     */
    private int startIconRes;
    private int endIconRes;

    public RouteArrowOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public BitmapDescriptor getStartIcon() {
        // getStartIcon and getEndIcon return null until the matching setter has been given a
        // non-zero resource id.
        if (startIconRes != 0) {
            return BitmapDescriptorFactory.fromResource(startIconRes);
        }
        return null;
    }

    @Override
    public List<BitmapDescriptor> getLineTextureList() {
        // Five entries that all use the same arrow image.
        List<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
        list.add(BitmapDescriptorFactory.fromAsset("ic_line_arrow.png"));
        list.add(BitmapDescriptorFactory.fromAsset("ic_line_arrow.png"));
        list.add(BitmapDescriptorFactory.fromAsset("ic_line_arrow.png"));
        list.add(BitmapDescriptorFactory.fromAsset("ic_line_arrow.png"));
        list.add(BitmapDescriptorFactory.fromAsset("ic_line_arrow.png"));

        return list;
    }

    @Override
    public BitmapDescriptor getLineTexture() {
        // Returns the same arrow asset that fills the texture list.
        return BitmapDescriptorFactory.fromAsset("ic_line_arrow.png");
    }

    @Override
    public BitmapDescriptor getEndIcon() {
        if (endIconRes != 0) {
            return BitmapDescriptorFactory.fromResource(endIconRes);
        }
        return null;
    }

    public void setStartIconRes(int res) {
        this.startIconRes = res;
    }

    public void setEndIconRes(int res) {
        this.endIconRes = res;
    }
}
