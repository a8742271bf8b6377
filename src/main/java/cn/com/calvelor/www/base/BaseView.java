/*
 * Gives non-screen views the same MVP wiring, done in the constructor. getLayout and initInject
 * run while the base constructor is still running, before the subclass's own fields are
 * initialised. Those hooks therefore must not depend on subclass fields. The owner places getView
 * in its layout and calls onDestroy itself.
 */
package cn.com.calvelor.www.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.calvelor.www.di.component.ViewComponent;
import cn.com.calvelor.www.util.ToastUtil;

import javax.inject.Inject;

/**
 * MVP view that is not a screen: the constructor inflates getLayout, binds it, injects and attaches
 * the presenter, so the subclass constructor finds everything ready. onDestroy undoes it.
 */
public abstract class BaseView<T extends BasePresenter> implements BaseContractView {

    @Inject
    protected T mPresenter;
    protected View mView;
    protected Context mContext;
    private Unbinder mUnBinder;

    public BaseView(Context context) {
        mContext = context;
        // Inflated with no parent, so the layout params on the XML root are not applied; the owner
        // supplies them when adding the view.
        mView = LayoutInflater.from(context).inflate(getLayout(), null);
        mUnBinder = ButterKnife.bind(this, mView);
        // Injection follows binding and precedes attach, so attachView sees a presenter set by the
        // subclass.
        initInject();
        if (mPresenter != null) {
            mPresenter.attachView(this, context);
        }
    }

    public View getView() {
        return mView;
    }

    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (mUnBinder != null) {
            mUnBinder.unbind();
            // Nulled so a repeated onDestroy skips the unbind.
            mUnBinder = null;
        }
    }

    protected ViewComponent getViewComponent() {
        // A new component on each call, wrapping the single shared app component.
        return new ViewComponent(BaseApplication.getAppComponent());
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void resetState() {
    }

    protected abstract int getLayout();

    protected abstract void initInject();
}
