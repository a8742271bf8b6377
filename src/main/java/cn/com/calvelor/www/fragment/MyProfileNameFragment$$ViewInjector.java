/*
 * Finds the nickname edit view in the given source through the finder and stores it on the
 * fragment. reset sets that field back to null, so the fragment stops holding the view.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class MyProfileNameFragment$$ViewInjector {

    public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.MyProfileNameFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.my_profile_nickname_edit);
        target.nickNameEdit = (EditText) view;
    }

    public static void reset(cn.com.calvelor.www.fragment.MyProfileNameFragment target) {
        target.nickNameEdit = null;
    }

}
