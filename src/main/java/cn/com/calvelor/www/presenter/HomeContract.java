/*
 * Declares the home screen: the view shows banner image URLs and supplies a Context, and the
 * presenter opens the banner at a list position.
 */
package cn.com.calvelor.www.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

import java.util.List;

public interface HomeContract {
    interface HomeContractView extends BaseContractView {
        void showBanners(List<String> urls);
        Context getContext();

    }

    interface HomeContractPresenter extends BasePresenter<HomeContractView> {
        void openBanner(int position);
    }
}
