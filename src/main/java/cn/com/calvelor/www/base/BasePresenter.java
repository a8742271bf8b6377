package cn.com.calvelor.www.base;

import android.content.Context;

/**
 * Presenter side of a contract; T names the view type the presenter works with. The screen
 * attaches itself once its views are bound and detaches when it is destroyed. attachView takes
 * the base view type, the form in which the presenters of the tree implement it.
 */
public interface BasePresenter<T extends BaseContractView> {

    void attachView(BaseContractView view, Context context);

    void detachView();
}
