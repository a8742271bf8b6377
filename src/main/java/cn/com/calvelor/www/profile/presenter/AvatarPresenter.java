/*
 * Edits and saves the user that AccountDataManager returns when the presenter is built, and shows
 * that user as soon as a view attaches. loadAvatar records a picked image file and shows a 200 by
 * 200 bitmap of it. setName and setGender only stage changes. loadUser is the save step: it
 * uploads the staged file if there is one and copies the single returned URL into the avatar.
 * saveProfile then applies the staged name and gender, sends the user through setProfile and tells
 * the view on success.
 */
package cn.com.calvelor.www.profile.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.model.UserBean;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.hollobicycle.BicycleOverlayInfo;
import cn.com.calvelor.www.util.camera.ImageUploadHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import rx.functions.Action1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AvatarPresenter extends RxPresenter<AvatarContract.AvatarContractView>
        implements AvatarContract.AvatarContractPresenter, DismissEventHandler {
    private AccountDataManager accountDataManager;
    /**
     * Holds the picked image: the label holds the file path, and count and icon are also set by
     * loadAvatar. A non-empty label is what makes loadUser upload.
     */
    private BicycleOverlayInfo photoHolder = new BicycleOverlayInfo();
    /**
     * The upload callback and saveProfile change this object in place, and getUser returns the
     * same object.
     */
    private UserBean user;
    /**
     * Null means no name change is staged.
     */
    private String name;
    private int gender = 10; // 10 为不设置

    @Inject
    AvatarPresenter(AccountDataManager accountDataManager) {
        this.accountDataManager = accountDataManager;
        this.user = accountDataManager.getUserInfo();
    }

    @Override
    public void attachView(BaseContractView view, Context context) {
        // Goes through bindView so the user is shown right after the base attach. A view of
        // another type throws ClassCastException at this cast.
        bindView((AvatarContract.AvatarContractView) view, context);
    }

    public void bindView(AvatarContract.AvatarContractView view, Context context) {
        super.attachView(view, context);
        mView.showUser(user);
    }

    @Override
    public void loadUser() {
        if (!TextUtils.isEmpty(photoHolder.getLabel())) {
            ImageUploadHelper helper = new ImageUploadHelper(mContext);
            List<String> files = new ArrayList<>();
            files.add(photoHolder.getLabel());
            helper.uploadToUpYun(files, new ImageUploadHelper.OnUploadListener(){
                @Override
                public void onUploaded(int uploadCount, int uploadedCount, int totalCount, List<String> finalUrls) {
                    // The avatar changes only when exactly one URL comes back. With none or
                    // several, the profile is still saved with the old avatar.
                    if (finalUrls != null && finalUrls.size() == 1) {
                        user.setAvatar(finalUrls.get(0));
                    }
                    saveProfile();
                }
            });
        } else {
            saveProfile();
        }
    }

    private void saveProfile() {
        // No staged name, or one equal to the current name, leaves the name alone. Gender 10
        // leaves the gender alone; for example, staging 1 when the user already has 1 also changes
        // nothing.
        if (name != null && !name.equals(user.getName())) {
            user.setName(name);
        }
        if (gender != 10 && gender != user.getGender()) {
            user.setGender(gender);
        }

        // The request joins the presenter's subscriptions. On success the view callback is skipped
        // when mView is null, and errors go to the shared network handler.
        addSubscribe(accountDataManager.setProfile(user)
                .subscribe(new Action1<MsgResponse>() {
                    @Override
                    public void call(MsgResponse response) {
                        onProfileResponse(response);
                    }

                    void onProfileResponse(MsgResponse response) {
                        if (mView != null) {
                            mView.onProfileSaved();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                    }
                }));
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public void onDismissEvent(DismissEvent dismissEvent) {
        ((BaseFragment) mView).getActivity().finish();
    }

    public String getDisplayName() {
        // A null or empty staged name falls back to the name stored on the user.
        return TextUtils.isEmpty(name) ? user.getName() : name;
    }

    public UserBean getUser() {
        return user;
    }

    public void loadAvatar(String path, int count) {
        // A null or empty path changes nothing and keeps any earlier pick.
        if (!TextUtils.isEmpty(path)) {
            photoHolder.setCount(count);
            photoHolder.setLabel(path);
            // Glide decodes the file and scales it to a 200 by 200 pixel bitmap before delivering
            // it.
            Glide.with(mContext)
                    .load(new File(path))
                    .asBitmap()
                    .override(200, 200)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The bitmap is stored before the view call, so it is kept even if
                            // showAvatar throws; any exception from showAvatar is ignored.
                            photoHolder.setIcon(bitmap);
                            try {
                                mView.showAvatar(bitmap);
                            } catch (Exception ex) {

                            }
                        }
                    });
        }
    }

}
