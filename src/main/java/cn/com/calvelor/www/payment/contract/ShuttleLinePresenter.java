/*
 * Presenter for the shuttle line list. It loads pages through ShuttleDataManager, sorts the
 * manager's lines by distance from the last known location and pushes them to the view. It
 * registers itself as the manager's refresh listener in the constructor and removes itself on
 * detach. Selecting a line either sends a logged-out user to the account screen with the line id,
 * or creates a payment contract and opens the buy screen.
 */
package cn.com.calvelor.www.payment.contract;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ShuttleDataManager;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.ShuttleLineBean;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.shuttlebus.activity.ShuttleBuyActivity;
import cn.com.calvelor.www.util.LogUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenrovio.baidu.LocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 班线列表presenter
 * 通过ShuttleDataManager处理班线列表分页加载和刷新逻辑
 */
public class ShuttleLinePresenter extends RxPresenter<ShuttleLineContract.View2> implements ShuttleLineContract.Presenter, ShuttleDataManager.OnShuttleLineRefreshListener {

    private ShuttleDataManager dataManager;

    @Inject
    ShuttleLinePresenter(ShuttleDataManager dataManager) {
        this.dataManager = dataManager;
        LogUtil.d(this.dataManager.toString());
        this.dataManager.setShuttleLineRefreshListener(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregisters after the view is detached, so the manager stops calling
        // onShuttleLineRefresh on this presenter.
        this.dataManager.removeShuttleLineRefreshListener(this);
    }

    /**
     * 点击班线后跳转购票界面，前提是用户已经登陆
     * 未登陆，则跳转登陆界面
     *
     * @param bean
     */
    @Override
    public void selectLine(final ShuttleLineBean bean) {
        // A user counts as logged out when the account, its user or the user's uid is missing or
        // empty. The buy screen's class name and the line id are passed on to the account screen.
        if (dataManager.getAccount() == null || dataManager.getAccount().getUser() == null || TextUtils.isEmpty(dataManager.getAccount().getUser().getUid())) {
            Bundle bundle = new Bundle();
            bundle.putString("line_id", bean.getLindId());
            AccountActivity.start(mContext, "cn.com.calvelor.www.ui.shuttlebus.activity.ShuttleBuyActivity", bundle);
        } else {
            dataManager.showProcessDialog(mContext);
            // The progress dialog shown above is dismissed in both the success and the error
            // handler. The buy screen opens only when the returned contract has a non-empty id;
            // otherwise nothing further happens.
            dataManager.createContractShuttle(bean.getLindId()).subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object object) {
                    handleContract((ShuttlePaymentContractBean) object);
                }

                private void handleContract(ShuttlePaymentContractBean bean) {
                    dataManager.dismissProcessDialog();
                    if (!TextUtils.isEmpty(bean.getContractId())) {
                        ShuttleBuyActivity.start(mContext, bean);
                    }
                }
            }, new rx.functions.Action1() {
                @Override
                public void call(Object object) {
                    handleError((Throwable) object);
                }

                private void handleError(Throwable throwable) {
                    ShuttleLinePresenter.this.handleNetworkThrowable(throwable);
                    dataManager.dismissProcessDialog();
                }
            });
        }
    }

    /**
     * Unlike loadLines, this pushes to mView without a null check, so a view must be attached when
     * the manager calls it.
     */
    @Override
    public void onShuttleLineRefresh() {
        ((ShuttleLineContract.View2) mView).showLines(sortLinesByDistance(dataManager.getShuttleLines()));
    }

    /**
     * 加载班线列表
     * 通过manager异步加载
     */
    @Override
    public void loadLines(boolean isRefresh) {
        // cur stays null when no location has been recorded yet, and that null is passed on to the
        // manager.
        LocationBean cur = null;
        BDLocation lastLocation = LocationManager.getInstance().getLastLocation();
        if (lastLocation != null) {
            cur = new LocationBean();
            cur.setName(lastLocation.getAddrStr());
            cur.setLng(lastLocation.getLongitude());
            cur.setLat(lastLocation.getLatitude());
        }
        // The Boolean emitted by the manager is not read; on any emission the view is redrawn from
        // the manager's full line list.
        dataManager.getShuttleLinePage(cur, this, isRefresh).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object object) {
                handleResponse((Boolean) object);
            }

            private void handleResponse(Boolean result) {
                if (mView != null) {
                    ((ShuttleLineContract.View2) mView).showLines(sortLinesByDistance(dataManager.getShuttleLines()));
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object object) {
                handleError((Throwable) object);
            }

            private void handleError(Throwable throwable) {
                ShuttleLinePresenter.this.handleNetworkThrowable(throwable);
            }
        });
    }

    /**
     * 将班线列表按距离排序
     *
     * @param list 班线列表
     * @return 按距离从近及远排序的班线列表，没有定位时原样返回
     */
    private List<ShuttleLineBean> sortLinesByDistance(List<ShuttleLineBean> list) {
        // Null or empty input gives null rather than an empty list, so showLines receives null in
        // that case.
        if (list == null || list.size() == 0) {
            return null;
        }

        BDLocation lastLocation = LocationManager.getInstance().getLastLocation();
        if (lastLocation == null) {
            return list;
        }

        LatLng cur = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        double[] xsx = new double[list.size()];
        Map<Double, ShuttleLineBean> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            ShuttleLineBean bean = list.get(i);

            // Each line gets a sort key: its distance from the current position to the line's
            // centre point, plus 100000 when its status is 1, which puts such lines after others
            // closer than that offset.
            double d = DistanceUtil.getDistance(cur, bean.getCentreLatLng());
            if (bean.getStatus() == 1) {
                d = d + 100000;
            }
            // Keys are also HashMap keys, so an equal key is bumped by 1 until it is free;
            // otherwise a later line would overwrite an earlier one. Example: distances 500, 500
            // and 300 give keys 500, 501 and 300.
            while (map.get(d) != null) {
                d = d + 1;
            }
            map.put(d, bean);
            xsx[i] = d;  //将数据集加入排序集合
        }
        // Bubble sort of the keys into ascending order; after pass i the largest i+1 keys are in
        // place at the end.
        for (int i = 0; i < xsx.length; i++) {
            for (int j = 1; j < xsx.length - i; j++) {
                if (xsx[j - 1] > xsx[j]) {
                    double temp = xsx[j - 1];
                    xsx[j - 1] = xsx[j];
                    xsx[j] = temp;
                }
            }
        }

        // Each sorted key maps back to its line through the map, which gives the example the order
        // 300, 500, 501.
        List<ShuttleLineBean> lines = new ArrayList<>();
        for (int i = 0; i < xsx.length; i++) {
            lines.add(map.get(xsx[i]));
        }
        return lines;
    }
}
