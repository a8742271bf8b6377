/*
 * Loads the invite page and share data for the view, and records each share with the server.
 * loadInvite runs on attach and again on every LoginEvent. It caches the ShareInfo that
 * buildShareParams reads and passes the response HTML to the view. shareTo maps the chosen
 * platform to a channel name and posts it, telling the view when that succeeds.
 */
package cn.com.calvelor.www.profile.presenter;

import android.content.Context;

import cn.com.calvelor.umengshare.ShareContent;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.http.response.ShareInviteResponse;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.util.EventBusUtil;

import com.umeng.socialize.bean.SHARE_MEDIA;

import javax.inject.Inject;

import rx.functions.Action1;

public class SharePresenter extends RxPresenter implements ShareContract.Presenter, DismissEventHandler, LoginEventHandler {

    private ProfileDataManager profileDataManager;

    /**
     * Null until the first successful loadInvite, and replaced by each later one.
     */
    private ShareInviteResponse.ShareInfo shareInfo;

    @Override
    public void attachView(BaseContractView view, Context context) {
        attachShareView((ShareContract.View2) view, context);
    }

    @Inject
    SharePresenter(ProfileDataManager profileDataManager) {
        this.profileDataManager = profileDataManager;
        // Registering here, paired with unregister in detachView, lets this presenter receive
        // login and dismiss events through EventBusUtil.
        EventBusUtil.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBusUtil.unregister(this);
    }

    public void attachShareView(ShareContract.View2 shareView, Context context) {
        super.attachView(shareView, context);
        loadInvite();
    }

    @Override
    public void onLoginEvent(LoginEvent event) {
        loadInvite();
    }

    /**
     * The view must be a BaseActivity here, because it is finished directly.
     */
    @Override
    public void onDismissEvent(DismissEvent event) {
        ((BaseActivity) mView).finish();
    }

    @Override
    public void loadInvite() {
        addSubscribe(profileDataManager.getShareInvite().subscribe(new Action1<ShareInviteResponse>() {
            @Override
            public void call(ShareInviteResponse response) {
                // Cached before the mView null check, so the share data is kept even after the
                // view has gone.
                shareInfo = response.getShareInfo();
                if (mView != null)
                    ((ShareContract.View2) mView).showShareContent(response.getHtml());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
            }
        }));
    }

    /**
     * Call this only after loadInvite has succeeded. While shareInfo is still null, the first
     * getter call throws a NullPointerException.
     */
    public ShareContent buildShareParams() {
        ShareContent shareContent = new ShareContent();
        shareContent.setContent(shareInfo.getDescription());
        shareContent.setImgUrl(shareInfo.getWechatImg());
        shareContent.setTitle(shareInfo.getTitle());
        shareContent.setPageUrl(shareInfo.getLink());
        return shareContent;
    }

    public ShareInviteResponse.ShareInfo getShareInfo() {
        return shareInfo;
    }

    @Override
    public void shareTo(SHARE_MEDIA platform) {
        String channel = null;
        // For example, SHARE_MEDIA.SINA becomes "weibo". Platforms without a case leave channel
        // null, and that null is still posted.
        switch (platform) {
            case WEIXIN:
                channel = "wechat";
                break;
            case WEIXIN_CIRCLE:
                channel = "wechat_circle";
                break;
            case SMS:
                channel = "sms";
                break;
            case SINA:
                channel = "weibo";
                break;
            case QZONE:
                channel = "qzone";
                break;
            case QQ:
                channel = "qq";
                break;
            default:
                break;
        }
        addSubscribe(profileDataManager.postShareInviteNotification(channel).subscribe(new Action1<DataResponse>() {
            @Override
            public void call(DataResponse response) {
                // The DataResponse content is not read, so any successful response counts as a
                // share.
                if (mView != null)
                    ((ShareContract.View2) mView).onShareSuccess();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
            }
        }));
    }

    /**
     * Counts as logged in when the data manager holds a non-null account.
     */
    public boolean isLoggedIn() {
        return profileDataManager.getAccount() != null;
    }
}
