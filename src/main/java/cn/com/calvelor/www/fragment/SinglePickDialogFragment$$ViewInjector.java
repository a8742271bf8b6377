/*
 * Links SinglePickDialogFragment's title and list fields to the picker_title and picker_list views
 * found in source through the Finder, casting each to its widget type. reset sets both to null, so
 * the fragment stops holding the dialog's views.
 */
package cn.com.calvelor.www.fragment;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * SinglePickDialogFragment
 */
public class SinglePickDialogFragment$$ViewInjector {

    public static void inject(Views.Finder finder, final SinglePickDialogFragment fragment, Object source) {
        fragment.titleView = ((TextView) finder.findById(source, R.id.picker_title));
        fragment.pickerList = ((ListView) finder.findById(source, R.id.picker_list));
    }

    public static void reset(SinglePickDialogFragment fragment) {
        fragment.titleView = null;
        fragment.pickerList = null;
    }
}
