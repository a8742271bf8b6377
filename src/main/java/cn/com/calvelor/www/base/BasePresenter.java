package cn.com.calvelor.www.base;

import android.content.Context;

/**
 * Presenter side of a contract. The screen attaches itself once its views are bound and detaches
 * when it is destroyed.
 */
public interface BasePresenter<T extends BaseContractView> {

    void attachView(T view, Context context);

    void detachView();
}
