/*
 * Finds the four password-screen views (old, new and confirm password, and the reset-password
 * link) in the given source through the finder and stores them on the fragment. reset nulls all
 * four fields again.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class MyProfilePasswordFragment$$ViewInjector {

    public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.MyProfilePasswordFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.my_profile_old_password);
        target.oldPasswordText = (TextView) view;

        view = finder.findById(source, R.id.my_profile_new_password);
        target.newPasswordText = (TextView) view;

        view = finder.findById(source, R.id.my_profile_confirm_password);
        target.confirmPasswordText = (TextView) view;

        // The reset-password view is stored in forgetPasswordText, which the fragment wires to
        // open the reset flow.
        view = finder.findById(source, R.id.my_profile_reset_password);
        target.forgetPasswordText = (TextView) view;

    }

    public static void reset(cn.com.calvelor.www.fragment.MyProfilePasswordFragment target) {
        target.oldPasswordText = null;
        target.newPasswordText = null;
        target.confirmPasswordText = null;
        target.forgetPasswordText = null;
    }

}
