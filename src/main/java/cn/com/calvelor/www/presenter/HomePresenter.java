/*
 * Loads the home banners on attach, keeps them in order in banners, and sends their image URLs to
 * the view; a tap opens the banner at that position. The single bannerSubscription keeps at most
 * one banner request live and is cancelled on detach. A CheckedEvent from the event bus reloads
 * banners when none are loaded.
 */
package cn.com.calvelor.www.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.HomeDataManager;
import cn.com.calvelor.www.data.model.BannerBean;
import cn.com.calvelor.www.http.response.GetBannerResponse;
import cn.com.calvelor.www.ui.common.activitys.WebViewActivity;
import cn.com.calvelor.www.ui.common.navigation.UrlNavigator;
import cn.com.calvelor.www.ui.event.CheckedEvent;
import cn.com.calvelor.www.ui.event.CheckedEventHandler;
import cn.com.calvelor.www.util.CommonUtil;
import cn.com.calvelor.www.util.EventBusUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class HomePresenter extends RxPresenter<HomeContract.HomeContractView> implements HomeContract.HomeContractPresenter,CheckedEventHandler {
    private HomeDataManager dataManager;
    /**
     * Same order as the URLs sent to the view, so a view position indexes this list in openBanner.
     */
    private List<BannerBean> banners = new LinkedList<>();
    private Subscription bannerSubscription;

    @Inject
    public HomePresenter(HomeDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void attachView(BaseContractView homeContractView, Context context) {
        super.attachView(homeContractView, context);
        EventBusUtil.register(this);
        loadBanners();
    }

    private void pushBannerUrls() {
        List<String> imgUrls = new ArrayList<>();
        for (BannerBean bannerBean : banners) {
            // Each image path is appended to a fixed host prefix; the URL list keeps banner order.
            imgUrls.add("http://photos.cdn.example" + bannerBean.getImage());
        }
        if (mView != null) {
            mView.showBanners(imgUrls);
        }
    }

    private void loadBanners() {
        // Cancelling a running request first prevents two responses racing to fill banners.
        if (bannerSubscription != null && !bannerSubscription.isUnsubscribed()) {
            bannerSubscription.unsubscribe();
        }
        bannerSubscription = dataManager.getBanner().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onBannerResponse((GetBannerResponse) o);
            }

            public void onBannerResponse(GetBannerResponse getBannerResponse) {
                // Clearing before adding replaces the old list instead of appending to it.
                banners.clear();
                banners.addAll(getBannerResponse.getBannerBeanList());
                pushBannerUrls();
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onBannerError((Throwable) o);
            }

            public void onBannerError(Throwable throwable) {
                handleNetworkThrowable(throwable);
            }
        });

    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        if (bannerSubscription != null && !bannerSubscription.isUnsubscribed()) {
            bannerSubscription.unsubscribe();
        }
        super.detachView();
    }

    @Override
    public void openBanner(int position) {
        BannerBean bannerBean = null;
        // Positions outside the list are ignored; with three banners, position 3 or -1 opens
        // nothing.
        if (position >= 0 && position < banners.size()) {
            bannerBean = banners.get(position);
        }
        if (bannerBean != null) {
            // 首先检查banner地址
            if(!UrlNavigator.navigate(mContext,(CommonUtil.urlConvertHttpsToHttp(bannerBean.getUrl())))){
                WebViewActivity.start(mContext, bannerBean);
            }

        }

    }

    @Override
    public void onCheckedEvent(CheckedEvent checkedEvent) {
        if(isViewAttached()) {
            // Reloads only when attached and nothing is loaded, for example after a failed first
            // request.
            if (banners.size() == 0) {
                loadBanners();
            }
        }
    }
}
