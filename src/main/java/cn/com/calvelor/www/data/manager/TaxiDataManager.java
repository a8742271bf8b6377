/*
 * Gives the rest of the app one entry point for taxi data: server calls go through RetrofitHelper,
 * cached records through DatabaseHelper, and key-value settings through PreferencesHelper. Every
 * server request is passed through both RxUtil.handleResult and RxUtil.rxSchedulerHelper, and
 * several are then mapped down to the one field the caller needs, such as a price string, an order
 * id or a list. The signed-in user is read from the database once, during construction, into a
 * shared profile field. The order-cache methods key their records by that user's uid, and they
 * emit an error or do nothing while the profile is null. Cancelling an order also clears the
 * cached order for that user.
 */
package cn.com.calvelor.www.data.manager;

import android.content.Context;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.CarLocBean;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.data.model.OrderStatusInfo;
import cn.com.calvelor.www.data.model.TagBean;
import cn.com.calvelor.www.data.model.UserBean;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.request.CreateOrderRequest;
import cn.com.calvelor.www.http.request.GetUninvoicedListRequest;
import cn.com.calvelor.www.http.request.OrderValuationRequest;
import cn.com.calvelor.www.http.request.RemarkOrderRequest;
import cn.com.calvelor.www.http.request.UploadInvoiceRequest;
import cn.com.calvelor.www.http.response.AccountResponse;
import cn.com.calvelor.www.http.response.CarLocationsResponse;
import cn.com.calvelor.www.http.response.CouponsResponse;
import cn.com.calvelor.www.http.response.CreateOrderResponse;
import cn.com.calvelor.www.http.response.GetUninvoicedListResponse;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.http.response.OrderListResponse;
import cn.com.calvelor.www.http.response.OrderStatusResponse;
import cn.com.calvelor.www.http.response.PayResponse;
import cn.com.calvelor.www.http.response.TagsResponse;
import cn.com.calvelor.www.http.response.ValuationResponse;
import cn.com.calvelor.www.util.LogUtil;
import cn.com.calvelor.www.util.RxUtil;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class TaxiDataManager {

    private DatabaseHelper mDatabaseHelper;
    private RetrofitHelper mRetrofitHelper;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Holds the user from the stored account. It stays null until initProfile receives a non-null
     * AccountBean, and nothing else in this class assigns it, so it reflects the account present
     * when this manager was built.
     */
    private UserBean mProfile;

    /**
     * All three helpers are assigned before initProfile runs, because initProfile reads through
     * mDatabaseHelper. TaxiDataManager_Factory passes the helpers in this parameter order.
     */
    @Inject
    public TaxiDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper, PreferencesHelper
            preferencesHelper) {
        this.mDatabaseHelper = databaseHelper;
        this.mRetrofitHelper = retrofitHelper;
        this.mPreferencesHelper = preferencesHelper;
        initProfile();
    }

    public void showProcessDialog(Context context) {
        mRetrofitHelper.showProcessDialog(context);
    }

    public void dismissProcessDialog() {
        mRetrofitHelper.dismissProcessDialog();
    }

    /**
     * No scheduler is set here, so the account is handled on whatever thread
     * DatabaseHelper.getAccount emits on. A null account leaves mProfile null, and an error is
     * only printed, so a failed read never makes the constructor throw.
     */
    private void initProfile() {
        mDatabaseHelper.getAccount()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        setProfile((AccountBean) o);
                    }

                    private void setProfile(AccountBean accountBean) {
                        if (accountBean != null) {
                            mProfile = accountBean.getUser();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    private void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public UserBean getProfile() {
        return mProfile;
    }

    /**
     * Returns whatever PreferencesHelper holds under the "last_phone" key; this class only reads
     * that key and never writes it.
     */
    public String getLastPhone() {
        return mPreferencesHelper.getStringValue("last_phone");
    }

    /**
     * The three arguments go to RetrofitHelper unchanged. getOrders takes the same three values,
     * and the uninvoiced-list query also takes them but wraps them in a GetUninvoicedListRequest.
     */
    public Observable<CouponsResponse> getCoupons(long timestamp, long count, int order) {
        return mRetrofitHelper.getCoupons(timestamp, count, order)
                .compose(RxUtil.handleResult())
                .compose(RxUtil.rxSchedulerHelper());
    }

    public Observable<OrderListResponse> getOrders(long timestamp, long count, int order) {
        return mRetrofitHelper.getOrderList(timestamp, count, order)
                .compose(RxUtil.handleResult())
                .compose(RxUtil.rxSchedulerHelper());
    }

    public Observable<GetUninvoicedListResponse> getUnTreatReceipt(long timestamp, long count, int order) {
        return mRetrofitHelper.getUninvoicedList(new GetUninvoicedListRequest(timestamp, count, order))
                .compose(RxUtil.handleResult())
                .compose(RxUtil.rxSchedulerHelper());
    }

    /**
     * Although this overload shares a name with the uninvoiced-list query, it submits an invoice.
     * Every argument is packed into one UploadInvoiceRequest in the same order, and only the
     * server's MsgResponse comes back.
     */
    public Observable<MsgResponse> getUnTreatReceipt(List<String> orders, int price, String companyName, String
            companyIdentity, float
                                                      amount, String bank, String cardNumber, String
                                                      companyAddress, String

                                                      companyPhone, String email, String sendPlace) {
        return mRetrofitHelper.uploadInvoice(new UploadInvoiceRequest(orders, price, companyName, companyIdentity,
                amount, bank, cardNumber, companyAddress, companyPhone, email, sendPlace))
                .compose(RxUtil.handleResult())
                .compose(RxUtil.rxSchedulerHelper());
    }

    /**
     * Stores the session uid and sid in preferences before writing the account to the database.
     * The database write runs on the io scheduler, its result is delivered on the Android main
     * thread, and errors are printed only when non-null.
     */
    private void onLogin(AccountResponse accountResponse) {
        mPreferencesHelper.setStringValue("account_uid", accountResponse.getUid());
        mPreferencesHelper.setStringValue("account_sid", accountResponse.getSid());
        mDatabaseHelper.setAccount(accountResponse.getAccount())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        setProfile((AccountBean) o);
                    }

                    private void setProfile(AccountBean accountBean) {

                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    private void onError(Throwable throwable) {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 获取订单估值
     */
    public Observable<String> getOrderValuation(OrderValuationRequest orderValuationRequest) {
        // Here rxSchedulerHelper is applied before handleResult, and the response is then reduced
        // to its estimate price string, so subscribers receive only that value.
        return mRetrofitHelper.getOrderValuation(orderValuationRequest)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return convert((ValuationResponse) o);
                    }

                    private String convert(ValuationResponse response) {
                        return response.getEstimatePrice();
                    }
                });
    }

    /**
     * 获取用户坐标点附近的车辆
     */
    public Observable<List<CarLocBean>> getNearCars(LatLng latLng) {
        // Latitude and longitude from the Baidu LatLng are sent as two separate values, and
        // subscribers receive only the car-location list from the response.
        return mRetrofitHelper.getNearCars(latLng.latitude, latLng.longitude)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return convert((CarLocationsResponse) o);
                    }

                    private List<CarLocBean> convert(CarLocationsResponse response) {
                        return response.getCarLocs();
                    }
                });
    }

    /**
     * 创建订单
     */
    public Observable<String> creatOrder(CreateOrderRequest createOrderRequest) {
        // Subscribers receive only the new order's id, taken from the CreateOrderResponse.
        return mRetrofitHelper.createOrder(createOrderRequest)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return convert((CreateOrderResponse) o);
                    }

                    private String convert(CreateOrderResponse response) {
                        return response.getOrederId();
                    }
                });
    }

    /**
     * 获取订单当前状态
     */
    public Observable<OrderStatusInfo> getOrderStatus(String orderId) {
        // Each call makes one status request and unwraps its OrderStatusInfo; repeated checks have
        // to come from repeated calls.
        return mRetrofitHelper.getOrderStatus(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return convert((OrderStatusResponse) o);
                    }

                    private OrderStatusInfo convert(OrderStatusResponse response) {
                        return response.getStatusInfo();
                    }
                });
    }

    /**
     * 获取数据库缓存的地址
     */
    public Observable<List<LocationBean>> getDatabaseLocation(String content) {
        // Reads cached locations straight from DatabaseHelper, with no schedulers or result
        // handling applied here, unlike the server methods.
        return mDatabaseHelper.getLocation(content);
    }

    /**
     * 删除数据库中该城市缓存的地址，传入的列表不会被保存
     */
    public void setDatabaseLocation(List<LocationBean> locationBeanList, String city) {
        mDatabaseHelper.deleteLocation(city);
    }

    /**
     * 取消订单
     */
    public Observable<String> cancelOrder(String orderId) {
        // The local order cache is cleared inside map, so this happens only when a response
        // reaches this step. An error earlier in the chain leaves the cached order in place.
        return mRetrofitHelper.cancelOrder(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return convert((MsgResponse) o);
                    }

                    private String convert(MsgResponse response) {
                        // The clear depends on mProfile; without a loaded user,
                        // deleteOrderInfoFromDB returns and the cache is not touched.
                        deleteOrderInfoFromDB();
                        return response.getMsg();
                    }
                });
    }

    /**
     * 支付订单
     */
    public Observable<PayResponse> payContract(String orderId, int payMethod) {
        // Returns the whole PayResponse without mapping it, and payMethod is passed to the server
        // as given.
        return mRetrofitHelper.payContract(orderId, payMethod)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult());
    }

    /**
     * 支付宝支付成功通知服务器端支付状况
     */
    public Observable<DataResponse> alipayFinish(String orderId) {
        return mRetrofitHelper.alipayFinish(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult());
    }

    /**
     * Uses the same chain as alipayFinish but calls the wxpayFinish endpoint, and it also returns
     * the raw DataResponse.
     */
    public Observable<DataResponse> wxpayFinish(String orderId) {
        return mRetrofitHelper.wxpayFinish(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult());
    }

    /**
     * 从服务器端获取评价标签
     */
    public Observable<TagsResponse> getEvaluateTagsFromServer() {
        return mRetrofitHelper.getRemarkTags().compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult());
    }

    public Observable<TagsResponse> getEvaluateTagsFromDB() {
        return null;
    }

    /**
     * 获取评价标签
     */
    public Observable<List<TagBean>> getEvaluateTags() {
        // Adds no schedulers of its own, since threading and result handling come from
        // getEvaluateTagsFromServer. The map only unwraps the tag list.
        return getEvaluateTagsFromServer().map(new Func1() {
            @Override
            public Object call(Object o) {
                return convert((TagsResponse) o);
            }

            private List<TagBean> convert(TagsResponse response) {
                return response.getTags();
            }
        });
    }

    /**
     * 评价订单
     */
    public Observable<String> remarkOrder(RemarkOrderRequest remarkOrderRequest) {
        // Subscribers receive only the message text from the server's reply to the remark.
        return mRetrofitHelper.remarkOrder(remarkOrderRequest).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).map(new Func1() {
            @Override
            public Object call(Object msgResponse) {
                return convert((MsgResponse) msgResponse);
            }

            private String convert(MsgResponse response) {
                return response.getMsg();
            }
        });
    }

    /**
     * 从数据库中获取用户订单
     */
    public Observable<OrderInfoBean> getOrderInfoFromDB() {
        // Without a loaded profile there is no uid to key the lookup, so the error goes to the
        // subscriber and the database is not queried.
        if (mProfile == null) {
            return Observable.error(new Throwable("用户不存在"));
        } else {
            // subscribeOn moves the database read onto the io scheduler, and observeOn delivers
            // the OrderInfoBean on the Android main thread.
            return mDatabaseHelper.getOrderInfo(mProfile.getUid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io());
        }
    }

    /**
     * 将当前订单信息保存在数据库中
     */
    public void setOrderInfoToDB(OrderInfoBean orderInfoBean) {
        // Returns silently when either the user or the order is missing, so nothing is written and
        // nothing is logged.
        if (mProfile == null || orderInfoBean == null) {
            return;
        }
        // Subscribes at once with no scheduler set here. The Boolean result only decides the log
        // text, and errors are printed, so the caller gets no result back.
        mDatabaseHelper.setOrderInfo(mProfile.getUid(), orderInfoBean).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                logResult((Boolean) o);
            }

            private void logResult(Boolean success) {
                LogUtil.i("保存用户订单数据" + (success ? "成功" : "失败"));
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            private void onError(Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * 通过用户信息删除数据库中的订单数据
     */
    public void deleteOrderInfoFromDB() {
        // Uses the same guard as setOrderInfoToDB: with no profile there is no uid, so the delete
        // is skipped. cancelOrder calls this method after a successful cancel.
        if (mProfile == null) {
            return;
        }
        mDatabaseHelper.deleteOrderInfoByUid(mProfile.getUid()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                logResult((Boolean) o);
            }

            private void logResult(Boolean success) {
                LogUtil.i("删除用户订单数据" + (success ? "成功" : "失败"));
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            private void onError(Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        });
    }
}
