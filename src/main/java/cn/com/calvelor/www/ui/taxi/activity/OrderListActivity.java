/*
 * Pull-to-refresh, auto-loading list of the user's taxi orders fed by a presenter through the
 * contract callbacks. Setup wires the adapter and listeners, starts the spinner and requests the
 * first page with type 0. Pulling down requests type 0 again to reload, and reaching the end
 * requests type 1 to append. The presenter answers through showOrders and through callbacks that
 * stop the spinner or the load-more footer.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.presenters.taxi.OrderListContract;
import cn.com.calvelor.www.presenters.taxi.OrderListPresenter;
import cn.com.calvelor.www.ui.common.fragments.TitleBarFragment;
import cn.com.calvelor.www.ui.common.views.EmptyRecycleView;
import cn.com.calvelor.www.ui.taxi.adapter.OrderListAdapter;
import cn.com.calvelor.www.util.ToastUtil;

import com.fenrovio.uiview.recycleview.AutoLoadRecyclerView;
import com.fenrovio.uiview.recycleview.LoadMoreListener;

import java.util.List;

public class OrderListActivity extends BaseActivity<OrderListPresenter> implements
        SwipeRefreshLayout.OnRefreshListener,
        OrderListContract.View,
        LoadMoreListener{
    @BindView(R.id.recyclerView)
    AutoLoadRecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_container)
    LinearLayout mEmptyContainer;

    OrderListAdapter adapter;
    private EmptyRecycleView emptyView;

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_common_recycle_list;
    }

    @Override
    protected void initEventAndData() {
        ((TitleBarFragment) getSupportFragmentManager().findFragmentById(R.id
                .title_bar_fragment)).setTitle(R.string.profile_taxi_order_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        adapter = new OrderListAdapter(mContext);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadMoreListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner starts before the first request; onRefreshComplete, onNoMoreData or
        // showError stops it.
        mSwipeRefreshLayout.setRefreshing(true);
        mPresenter.loadOrders(0);

        // The placeholder is added but not shown; showOrders decides its visibility once data
        // arrives.
        emptyView = new EmptyRecycleView(this);
        emptyView.setEmptyText(R.string.order_list_empty);
        mEmptyContainer.addView(emptyView.getView());
    }

    /**
     * Stops the spinner only if it is running, so an error during load-more leaves the refresh
     * state alone.
     */
    @Override
    public void showError(String error) {
        super.showError(error);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.loadOrders(0);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadOrders(1);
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
     * Shows an end-of-list toast and stops any refresh spinner still running.
     */
    @Override
    public void onNoMoreData() {
        ToastUtil.shortShow(getString(R.string.notification_page_end));
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showOrders(List<OrderInfoBean> orders, int type) {
        if (orders != null && orders.size() > 0) {
            emptyView.hide();
            if (type == 0) {
                adapter.setOrders(orders);
            } else {
                adapter.addOrders(orders);
            }
        } else if (adapter.getItemCount() == 0) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    /**
     * Starts the screen with no extras; the list is fetched entirely by the presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }
}
