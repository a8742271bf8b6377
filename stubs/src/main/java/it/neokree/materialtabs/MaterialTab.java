// Stand-in for neokree MaterialTabs: one tab, a clickable text view that reports taps to its MaterialTabListener.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MaterialTab implements View.OnClickListener {

    private final TextView view;
    private MaterialTabListener listener;
    private MaterialTabHost host;
    private boolean active;
    private int position;

    public MaterialTab(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setAllCaps(true);
        view.setOnClickListener(this);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    void attach(MaterialTabHost host, int position) {
        this.host = host;
        this.position = position;
    }

    public boolean isSelected() {
        return active;
    }

    public void activateTab() {
        active = true;
        view.setSelected(true);
        view.setTypeface(null, Typeface.BOLD);
    }

    public void disableTab() {
        active = false;
        view.setSelected(false);
        view.setTypeface(null, Typeface.NORMAL);
    }

    /** A tap selects this tab: the previous one hears onTabUnselected, this one onTabSelected (or onTabReselected). */
    @Override
    public void onClick(View v) {
        if (listener == null) return;
        if (active) {
            listener.onTabReselected(this);
            return;
        }
        if (host != null) {
            MaterialTab previous = host.getCurrentTab();
            host.setSelectedNavigationItem(position);
            if (previous != null && previous != this && previous.listener != null) {
                previous.listener.onTabUnselected(previous);
            }
        }
        listener.onTabSelected(this);
    }
}
