/*
 * onCreate runs a fixed order. The layout is set before ButterKnife binds, so the bound views
 * exist. Injection runs before attachView, so the presenter field is filled. initEventAndData
 * comes last, when views and presenter are both ready. A subclass that injects nothing still
 * works, because every presenter call checks for null.
 */
package cn.com.calvelor.www.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.calvelor.www.di.component.ActivityComponent;
import cn.com.calvelor.www.util.ToastUtil;

import javax.inject.Inject;

/**
 * MVP activity: sets the layout, binds the views, lets the subclass inject its presenter and
 * attaches it, then hands over to initEventAndData. The presenter is detached in onDestroy.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseContractView {

    @Inject
    protected T mPresenter;
    protected Context mContext;
    private Unbinder mUnBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        mUnBinder = ButterKnife.bind(this);
        mContext = this;
        // Expected to fill mPresenter, normally through getActivityComponent; if it stays null,
        // attach and detach are skipped.
        initInject();
        if (mPresenter != null) {
            mPresenter.attachView(this, this);
        }
        initEventAndData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }

    /**
     * A new component on each call, wrapping the single shared app component.
     */
    protected ActivityComponent getActivityComponent() {
        return new ActivityComponent(BaseApplication.getAppComponent());
    }

    @Override
    public void showError(String msg) {
        // Default error display is a toast; subclasses may override it.
        ToastUtil.show(msg);
    }

    @Override
    public void resetState() {
    }

    protected abstract int getLayout();

    protected abstract void initInject();

    protected abstract void initEventAndData();
}
