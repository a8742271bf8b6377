/*
 * Finds the refresh view in the given source through the finder and stores it on the reward
 * fragment. reset nulls that field again.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class MyProfileRewardFragment$$ViewInjector {

    public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.MyProfileRewardFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.refresh_view);
        target.refreshRecyclerview = (CustomRefreshRecyclerview) view;

    }

    public static void reset(cn.com.calvelor.www.fragment.MyProfileRewardFragment target) {
        target.refreshRecyclerview = null;
    }

}
