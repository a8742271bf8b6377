/*
 * Lists the user's orders so they can pick which ones to invoice, and keeps a running total of the
 * chosen prices. Pages arrive from the presenter through showOrders. Page 0 comes from the first
 * load and from pull to refresh; it replaces the list and clears the selection. Page 1 comes from
 * the recycler's load-more and is appended. Row ticks arrive through the adapter's select listener
 * and the select-all button overrides them; both update selectedOrders, totalPrice and the total
 * label together. Confirm opens ReceiptActivity for a result with the selected ids, and this list
 * closes too when that screen returns RESULT_OK.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.presenters.taxi.TakeOrderContract;
import cn.com.calvelor.www.presenters.taxi.TakeOrderPresenter;
import cn.com.calvelor.www.ui.common.fragments.TitleBarFragment;
import cn.com.calvelor.www.ui.common.views.EmptyRecycleView;
import cn.com.calvelor.www.ui.taxi.adapter.TakeOrderReceiptAdapter;
import cn.com.calvelor.www.util.PriceFormatUtils;
import cn.com.calvelor.www.util.ToastUtil;

import com.fenrovio.uiview.recycleview.AutoLoadRecyclerView;
import com.fenrovio.uiview.recycleview.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class TakeOrderReceiptActivity extends BaseActivity<TakeOrderPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, TakeOrderContract.View, LoadMoreListener {
    @BindView(R.id.recyclerView)
    AutoLoadRecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_container)
    LinearLayout mEmptyContainer;
    @BindView(R.id.btn_select_all)
    RadioButton mRadioButtonSelectAll;
    @BindView(R.id.tv_number)
    TextView mTextViewNumber;
    @BindView(R.id.btn_confirm)
    TextView mBtnConfirm;
    private EmptyRecycleView emptyView;
    private TakeOrderReceiptAdapter adapter;
    /**
     * The sum of getPrice over selectedOrders, kept up to date as the selection changes. Every
     * path that changes the selection must also update this value and mTextViewNumber.
     */
    private float totalPrice = 0;
    private List<OrderInfoBean> selectedOrders = new ArrayList<>();
    /**
     * Whether select-all is currently on. Its click listener toggles it and a page-0 load resets
     * it to false.
     */
    private boolean allSelected = false;

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_take_order_receipt;
    }

    @Override
    protected void initEventAndData() {
        TitleBarFragment titleBarFragment = (TitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_bar_fragment);
        titleBarFragment.setTitle("发票订单");
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        adapter = new TakeOrderReceiptAdapter(mContext);
        adapter.setSelectListener(new TakeOrderReceiptAdapter.SelectListener() {
            @Override
            public void onSelectChanged(OrderInfoBean orderInfoBean, boolean select) {
                if (select) {
                    // Prices are strings parsed with Float.valueOf, which throws
                    // NumberFormatException on a non-numeric price. For example, ticking orders
                    // priced "12.5" and "7.5" gives 20.0, and unticking the first leaves 7.5.
                    totalPrice += Float.valueOf(orderInfoBean.getPrice());
                    selectedOrders.add(orderInfoBean);
                }else {
                    totalPrice -= Float.valueOf(orderInfoBean.getPrice());
                    selectedOrders.remove(orderInfoBean);
                }
                mTextViewNumber.setText(String.format(getString(R.string.order_price_format), PriceFormatUtils.formatPrice(totalPrice)));
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadMoreListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setRefreshing(true);
        // First load of page 0. The spinner switched on just before stays on until the presenter
        // calls hideRefresh, showEndOfList or showError.
        mPresenter.loadOrders(0);
        emptyView = new EmptyRecycleView(this);
        emptyView.setEmptyText(R.string.order_list_empty);
        mEmptyContainer.addView(emptyView.getView());
        // Toggles between selecting every loaded order and selecting none
        mRadioButtonSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning select-all off clears the selection and the total. Turning it on
                // rebuilds both from every order loaded so far, summing again from zero so that
                // rows already ticked are not counted twice.
                if (allSelected) {
                    allSelected = false;
                    selectedOrders.clear();
                    totalPrice = 0;
                }else {
                    allSelected = true;
                    selectedOrders.clear();
                    selectedOrders.addAll(adapter.getOrders());
                    totalPrice = 0;
                    for (OrderInfoBean info:adapter.getOrders()) {
                        totalPrice += Float.valueOf(info.getPrice());
                    }
                }
                mTextViewNumber.setText(String.format(getString(R.string.order_price_format), PriceFormatUtils.formatPrice(totalPrice)));
                mRadioButtonSelectAll.setChecked(allSelected);
                // Brings the rows' checked state in line with the new selection.
                adapter.selectAll(allSelected);
            }
        });
        mTextViewNumber.setText(String.format(getString(R.string.order_price_format), PriceFormatUtils.formatPrice(totalPrice)));
    }

    @OnClick({R.id.btn_select_all, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_select_all:
                selectedOrders.clear();
                selectedOrders.addAll(adapter.getOrders());
                break;
            case R.id.btn_confirm:
                // The receipt screen is started with request code 0, which onActivityResult checks
                // for.
                Intent intent = new Intent(mContext,ReceiptActivity.class);
                ArrayList<String> orders = new ArrayList<>();
                for (OrderInfoBean info: selectedOrders) {
                    orders.add(info.getId());
                }
                intent.putStringArrayListExtra(ReceiptActivity.ORDERS_EXTRA,orders);
                startActivityForResult(intent,0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the receipt screen. RESULT_OK means the receipt was submitted, so this list
        // closes too; a cancel leaves it open with the selection intact. Other request codes go to
        // the base class.
        if (requestCode==0) {
            if (resultCode== Activity.RESULT_OK) {
                finish();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // Stops a pull-to-refresh spinner that a failed load would otherwise leave running.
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
    public void stopRecyclerLoading() {
        // Ends the recycler's load-more state after a page-1 request.
        mRecyclerView.finishLoadMore(null);
    }

    @Override
    public void hideRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showEndOfList() {
        ToastUtil.shortShow(getString(R.string.notification_page_end));
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showOrders(List<OrderInfoBean> orders, int page) {
        // A null or empty page leaves the adapter unchanged. The empty view shows only when
        // nothing at all is loaded, so an empty later page keeps the existing rows visible.
        if (orders != null && orders.size() > 0) {
            emptyView.hide();
            if (page == 0) {
                // A fresh first page makes any earlier selection stale, so the selection, total,
                // select-all state and label are reset before the rows are replaced.
                selectedOrders.clear();
                totalPrice = 0;
                allSelected = false;
                mRadioButtonSelectAll.setChecked(false);
                mTextViewNumber.setText(String.format(getString(R.string.order_price_format), PriceFormatUtils.formatPrice(totalPrice)));
                adapter.setOrders(orders);
            } else {
                adapter.addOrders(orders);
            }
        } else {
            if (adapter.getItemCount() == 0) {
                emptyView.show();
            } else {
                emptyView.hide();
            }
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, TakeOrderReceiptActivity.class);
        context.startActivity(starter);
    }
}
