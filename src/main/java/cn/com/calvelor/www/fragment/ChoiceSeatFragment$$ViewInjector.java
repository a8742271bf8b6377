/*
 * Looks up the seat list and empty-state views by id in the given source and stores them on the
 * fragment's fields; reset sets both fields back to null so the fragment stops holding those
 * views.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ChoiceSeatFragment$$ViewInjector {
    public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.ChoiceSeatFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.seat_list_view);
        target.seatListView = (ListView) view;
        view = finder.findById(source, R.id.empty_list_view);
        target.emptyView = view;
    }

    public static void reset(cn.com.calvelor.www.fragment.ChoiceSeatFragment target) {
        target.seatListView = null;
        target.emptyView = null;
    }
}
