/*
 * Links the invite-sharing screen and its presenter. The presenter loads the invite content and
 * records shares, and it answers through showShareContent and onShareSuccess.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareContract {
    interface Presenter extends BasePresenter<View2> {
        void shareTo(SHARE_MEDIA platform);

        void loadInvite();
    }

    interface View2 extends BaseContractView {
        void showShareContent(String html);

        void onShareSuccess();
    }
}
