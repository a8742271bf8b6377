/*
 * Supplies one ShuttleLineInfoFragment page per ShuttleLine to a ViewPager. setShuttleLineList
 * copies the lines, and setLocation stores the location and refreshes. getItem either builds a
 * fragment or pushes the line and location into a cached one, choosing how by whether it is
 * attached.
 */
package cn.com.calvelor.www.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import cn.com.calvelor.www.fragment.ShuttleLineInfoFragment;
import cn.com.calvelor.www.model.ShuttleLine;

import java.util.ArrayList;
import java.util.List;

public class ShuttleInfoFragmentAdapter extends FragmentStatePagerAdapter{
    private SparseArray<ShuttleLineInfoFragment> fragments = new SparseArray<>();
    private List<ShuttleLine> shuttleLines;
    private String location;

    public ShuttleInfoFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Reuses the cached fragment at that index only when the array has that many entries;
        // otherwise a new one is built.
        ShuttleLineInfoFragment fragment = position < fragments.size() ? fragments.valueAt(position) : null;
        ShuttleLine shuttleLine = shuttleLines.get(position);

        if (fragment == null) {
            fragment = ShuttleLineInfoFragment.newInstance(shuttleLine, location);
        } else {
            if (fragment.isAdded()) {
                fragment.displayShuttleInfo(shuttleLine, location);
            } else {
                fragment.setDisplayInfo(shuttleLine, location);
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return shuttleLines == null ? 0 : shuttleLines.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager every page is stale, so notifyDataSetChanged rebuilds all
        // pages with the current location.
        return POSITION_NONE;
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen; this method does not
     * refresh the pager.
     */
    public void setShuttleLineList(@NonNull List<ShuttleLine> shuttleLinelist) {
        shuttleLines = new ArrayList<>(shuttleLinelist);
    }

    public void setLocation(String location) {
        this.location = location;
        notifyDataSetChanged();
    }
}
