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
 * unsubscribes them all, so no result reaches a destroyed screen.
 */
public abstract class RxPresenter<T extends BaseContractView> implements BasePresenter<T> {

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

    @Override
    public void attachView(T view, Context context) {
        this.mView = view;
        this.mContext = context;
    }

    @Override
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
