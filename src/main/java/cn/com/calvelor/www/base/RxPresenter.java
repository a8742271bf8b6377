package cn.com.calvelor.www.base;

import android.content.Context;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.data.remote.ApiException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the attached view and every subscription the presenter starts; detaching the view
 * unsubscribes them all, so no result reaches a destroyed screen. The attachView/detachView pair
 * implements the BasePresenter of the subclass's contract (not declared here, so a subclass may
 * extend the raw type and still implement a contract's BasePresenter of its own view).
 */
public abstract class RxPresenter<T extends BaseContractView> {

    protected T mView;
    protected Context mContext;
    protected CompositeSubscription mCompositeSubscription;

    protected void addSubscribe(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    protected void unSubscribe() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }

    @SuppressWarnings("unchecked")
    public void attachView(BaseContractView view, Context context) {
        this.mView = (T) view;
        this.mContext = context;
    }

    public void detachView() {
        this.mView = null;
        unSubscribe();
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) {
            throw new IllegalStateException("Please call attachView(view, context) before requesting data");
        }
    }

    /**
     * Shows a failed call on the view: the server's own message for an ApiException, a timeout or
     * network text for I/O failures.
     */
    protected void handleNetworkThrowable(Throwable throwable) {
        if (throwable == null || mView == null) {
            return;
        }
        if (throwable instanceof ApiException) {
            mView.showError(throwable.getMessage());
        } else if (mContext == null) {
            mView.showError(throwable.getMessage());
        } else if (throwable instanceof SocketTimeoutException) {
            mView.showError(mContext.getString(R.string.error_network_timeout));
        } else if (throwable instanceof IOException) {
            mView.showError(mContext.getString(R.string.text_network_error));
        } else {
            mView.showError(throwable.getMessage());
        }
    }
}
