/*
 * Declares the profile-edit contract. The presenter takes a name and a gender and has a loadUser
 * entry point. The view can show a user, show an avatar bitmap and be told that the profile was
 * saved.
 */
package cn.com.calvelor.www.profile.presenter;

import android.graphics.Bitmap;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.UserBean;

public interface AvatarContract {
    public interface AvatarContractPresenter extends BasePresenter<AvatarContract.AvatarContractView> {
        void loadUser();

        void setName(String name);

        void setGender(int gender);
    }

    public interface AvatarContractView extends BaseContractView {
        void showAvatar(Bitmap bitmap);

        void showUser(UserBean bean);

        void onProfileSaved();
    }
}
