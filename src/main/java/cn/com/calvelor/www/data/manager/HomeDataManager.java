package cn.com.calvelor.www.data.manager;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.AdvertInfo;
import cn.com.calvelor.www.data.model.HomeTabInfo;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.data.remote.ApiRequest;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.response.ContractResponse;
import cn.com.calvelor.www.http.response.GetBannerResponse;
import cn.com.calvelor.www.util.RxUtil;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import unnamed.BannersRequest;

/**
 * The home screen: banners, the tabs (kept on the device, refreshed from the server), the tab
 * adverts and buying a shuttle ticket by its QR code.
 */
@Singleton
public class HomeDataManager {

    private RetrofitHelper mRetrofitHelper;
    private DatabaseHelper mDatabaseHelper;
    private PreferencesHelper mPreferencesHelper;

    @Inject
    public HomeDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
                           PreferencesHelper preferencesHelper) {
        this.mRetrofitHelper = retrofitHelper;
        this.mDatabaseHelper = databaseHelper;
        this.mPreferencesHelper = preferencesHelper;
    }

    public AccountBean getAccount() {
        return AccountStore.get(mRetrofitHelper.getContext(), mDatabaseHelper);
    }

    /**
     * The banners of the home screen; the server lists them as banners.
     */
    public Observable<GetBannerResponse> getBanner() {
        return mRetrofitHelper.fetch(new BannersRequest(), new Func1<JSONObject, GetBannerResponse>() {
            @Override
            public GetBannerResponse call(JSONObject json) {
                if (!json.has("banner_bean_list") && json.has("banners")) {
                    try {
                        json.put("banner_bean_list", json.get("banners"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return mRetrofitHelper.readObject(json, null, GetBannerResponse.class);
            }
        });
    }

    /**
     * The tabs kept on the device; null when none are kept yet.
     */
    public Observable<HomeTabInfo> getHomeTabs() {
        return Observable.fromCallable(new Callable<HomeTabInfo>() {
            @Override
            public HomeTabInfo call() {
                return mDatabaseHelper.getHomeTabInfo();
            }
        }).compose(RxUtil.<HomeTabInfo>rxSchedulerHelper());
    }

    /**
     * The tabs from the server when they changed after timestamp (kept for next time); null when
     * they did not.
     */
    public Observable<HomeTabInfo> getTabList(long timestamp) {
        return mRetrofitHelper.fetch(ApiRequest.get("/home/tabs").param("timestamp", timestamp),
                new Func1<JSONObject, HomeTabInfo>() {
                    @Override
                    public HomeTabInfo call(JSONObject json) {
                        if (json.optJSONArray("tabs") == null) {
                            return null;
                        }
                        HomeTabInfo info = mRetrofitHelper.readObject(json, null, HomeTabInfo.class);
                        mDatabaseHelper.setHomeTabInfo(info);
                        return info;
                    }
                });
    }

    /**
     * The adverts of the tabs; an advert already shown stays marked as shown.
     */
    public Observable<AdvertInfo> getTabAdvertisement() {
        return mRetrofitHelper.fetch(ApiRequest.get("/home/tab_adverts"), new Func1<JSONObject, AdvertInfo>() {
            @Override
            public AdvertInfo call(JSONObject json) {
                AdvertInfo info = mRetrofitHelper.readObject(json, null, AdvertInfo.class);
                AdvertInfo kept = mDatabaseHelper.getTabAdvert();
                if (info.getAdverts() != null && kept != null && kept.getAdverts() != null) {
                    for (AdvertInfo.Advert advert : info.getAdverts()) {
                        for (AdvertInfo.Advert old : kept.getAdverts()) {
                            if (old.isDisplayed() && advert.getImgUrl() != null && advert.getImgUrl().equals(old.getImgUrl())) {
                                advert.setDisplayed(true);
                            }
                        }
                    }
                }
                mDatabaseHelper.setTabAdvert(info);
                return info;
            }
        });
    }

    /**
     * Keeps the adverts with their shown marks; answers 1 once stored.
     */
    public Observable<Integer> updateAdvertInfo(final AdvertInfo advertInfo) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                if (advertInfo == null) {
                    return 0;
                }
                mDatabaseHelper.setTabAdvert(advertInfo);
                return 1;
            }
        }).compose(RxUtil.<Integer>rxSchedulerHelper());
    }

    /**
     * Buys a ticket with the QR code scanned on a bus: answers the shuttle payment contract
     * (ShuttlePaymentContractBean, a reply with max_can_buy or line_code) or the bus contract to
     * pay (ContractResponse).
     */
    public Observable<DataResponse> buyTicket(String qrCode) {
        return mRetrofitHelper.fetch(ApiRequest.post("/tickets/qr_code/buy").param("qr_code", qrCode),
                new Func1<JSONObject, DataResponse>() {
                    @Override
                    public DataResponse call(JSONObject json) {
                        if (json.has("max_can_buy") || json.has("line_code")) {
                            Object shuttleContract = mRetrofitHelper.readObject(json, null, ShuttlePaymentContractBean.class);
                            return (DataResponse) shuttleContract;
                        }
                        return mRetrofitHelper.readObject(json, null, ContractResponse.class);
                    }
                });
    }
}
