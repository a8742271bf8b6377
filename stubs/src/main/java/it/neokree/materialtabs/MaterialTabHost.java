// Stand-in for neokree MaterialTabs: the tab strip, a horizontal row of MaterialTab views.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {

    private final List<MaterialTab> tabs = new ArrayList<>();

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(MaterialTab tab) {
        tab.attach(this, tabs.size());
        tabs.add(tab);
        addView(tab.getView(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (tabs.size() == 1) tab.activateTab();
    }

    public MaterialTab getCurrentTab() {
        for (MaterialTab tab : tabs) {
            if (tab.isSelected()) return tab;
        }
        return null;
    }

    /** Only moves the highlight, as the library does; listeners are not called. */
    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) {
            throw new RuntimeException("Index overflow");
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (i == position) tabs.get(i).activateTab();
            else tabs.get(i).disableTab();
        }
    }
}
