/*
 * Implements LineContract's presenter on top of RxPresenter, holding the RetrofitHelper passed in
 * through injection.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.remote.RetrofitHelper;

import javax.inject.Inject;

/**
 * Description: <LinePresenter><br>
 */

public class LinePresenter extends RxPresenter<LineContract.View2> implements LineContract.Presenter {

    private RetrofitHelper retrofitHelper;

    @Inject
    public LinePresenter(RetrofitHelper retrofitHelper) {
        this.retrofitHelper = retrofitHelper;
    }

    @Override
    public void refreshLine() {

    }

    @Override
    public void loadPaymentInfo() {

    }
}
