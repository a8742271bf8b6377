/*
 * The MVP setup is spread over the fragment lifecycle. onAttach keeps the context, onCreateView
 * inflates and injects, and onViewCreated binds and attaches. Views are unbound in onDestroyView,
 * but the presenter is detached only in onDestroy. When the view is torn down and rebuilt while
 * the fragment lives on, injection, binding and attachView all run again on the same fragment.
 */
package cn.com.calvelor.www.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.calvelor.www.di.component.FragmentComponent;
import cn.com.calvelor.www.util.ToastUtil;

import javax.inject.Inject;

/**
 * MVP fragment: inflates getLayoutId, injects the presenter, binds the views and attaches the
 * presenter before initEventAndData runs. The presenter is detached when the fragment is destroyed.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseContractView {

    @Inject
    protected T mPresenter;
    protected View mView;
    protected Context mContext;
    private Unbinder mUnBinder;

    @Override
    public void onAttach(Context context) {
        // This context is what attachView later receives in onViewCreated.
        mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        // Injection runs here, before onViewCreated, so mPresenter is set by the time it is
        // checked there.
        initInject();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnBinder = ButterKnife.bind(this, view);
        if (mPresenter != null) {
            mPresenter.attachView(this, mContext);
        }
        initEventAndData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnBinder != null) {
            mUnBinder.unbind();
            // Nulled after unbinding; a rebuilt view gets a new binder in onViewCreated.
            mUnBinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected FragmentComponent getFragmentComponent() {
        // A new component on each call, wrapping the single shared app component.
        return new FragmentComponent(BaseApplication.getAppComponent());
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void resetState() {
    }

    protected abstract int getLayoutId();

    protected abstract void initInject();

    protected abstract void initEventAndData();
}
