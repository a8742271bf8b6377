/*
 * Holds one map-overlay entry: an icon bitmap, a count and a text label, each with a plain getter
 * and setter.
 */
package cn.com.calvelor.www.ui.hollobicycle;

import android.graphics.Bitmap;

public class BicycleOverlayInfo {
    private Bitmap icon;
    private int count;
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
