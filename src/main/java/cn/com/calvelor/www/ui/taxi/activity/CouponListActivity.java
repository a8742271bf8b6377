/*
 * Pull-to-refresh, auto-loading list of coupons driven by a presenter through the contract
 * callbacks. Setup wires the adapter and listeners, shows the empty placeholder, and requests the
 * first batch with type 0. Reaching the list end requests more with type 1. The presenter answers
 * through showCoupons, which replaces or appends rows, and through the completion, no-more-data
 * and error callbacks that stop the spinner or the load-more footer.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.data.model.CouponBean;
import cn.com.calvelor.www.presenters.taxi.CouponListContract;
import cn.com.calvelor.www.presenters.taxi.CouponListPresenter;
import cn.com.calvelor.www.ui.common.fragments.TitleBarFragment;
import cn.com.calvelor.www.ui.common.views.EmptyRecycleView;
import cn.com.calvelor.www.ui.taxi.adapter.CouponListAdapter;
import cn.com.calvelor.www.util.ToastUtil;

import com.fenrovio.uiview.recycleview.AutoLoadRecyclerView;
import com.fenrovio.uiview.recycleview.LoadMoreListener;

import java.util.List;

public class CouponListActivity extends BaseActivity<CouponListPresenter> implements
        SwipeRefreshLayout.OnRefreshListener,
        CouponListContract.View,
        LoadMoreListener {
    @BindView(R.id.recyclerView)
    AutoLoadRecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_container)
    LinearLayout mEmptyContainer;

    CouponListAdapter adapter;
    private EmptyRecycleView emptyView;

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_common_recycle_list;
    }

    /**
     * The empty view is shown before any data arrives, so the screen shows a placeholder until
     * showCoupons hides it.
     */
    @Override
    protected void initEventAndData() {
        ((TitleBarFragment) getSupportFragmentManager().findFragmentById(R.id
                .title_bar_fragment)).setTitle("");
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        adapter = new CouponListAdapter(mContext);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadMoreListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        emptyView = new EmptyRecycleView(this);
        emptyView.setEmptyText(R.string.coupon_list_empty);
        mEmptyContainer.addView(emptyView.getView());
        emptyView.show();
        mPresenter.loadCoupons(0);
    }

    /**
     * Clears a running spinner after the base class reports the error, so a failed load does not
     * leave it spinning.
     */
    @Override
    public void showError(String error) {
        super.showError(error);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Only shows the spinner and hides it again 2000 ms later via a Handler bound to the current
     * thread's looper. No load request is made here.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadCoupons(1);
    }

    @Override
    public void onLoadMoreComplete() {
        mRecyclerView.loadMoreComplete(null);
    }

    @Override
    public void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows an end-of-list toast and also stops any refresh spinner still running.
     */
    @Override
    public void onNoMoreData() {
        ToastUtil.shortShow(getString(R.string.notification_page_end));
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showCoupons(List<CouponBean> coupons, int type) {
        if (coupons != null && coupons.size() > 0) {
            emptyView.hide();
            if (type == 0) {
                adapter.setCoupons(coupons);
            } else {
                adapter.addCoupons(coupons);
            }
        } else if (adapter.getItemCount() == 0) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CouponListActivity.class);
        context.startActivity(intent);
    }
}
