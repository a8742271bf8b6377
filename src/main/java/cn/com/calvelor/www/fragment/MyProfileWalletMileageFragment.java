/*
 * Shows the wallet's mileage bill list with pull-to-refresh and paged loading, plus shortcuts to
 * enter a coupon or go earn mileage. onCreateView builds the presenter and hands its data list to
 * the adapter. Refresh and load-more requests go through the presenter, and responses arrive on
 * the event bus in onEvent, which marks the list loaded and passes them to the presenter.
 * loadComplete then copies the presenter's list into the adapter and decides on the empty view,
 * while setHasMore switches the load-more footer on or off. Event bus registration spans
 * onCreateView to onDestroyView.
 */
package cn.com.calvelor.www.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.EditableTextActivity;
import cn.com.calvelor.www.activity.MyProfileItemActivity;
import cn.com.calvelor.www.adapter.WalletMileageListAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.ResponseMileageListEvent;
import cn.com.calvelor.www.model.BillResponse;
import cn.com.calvelor.www.model.MileageBill;
import cn.com.calvelor.www.presenter.NormenexPresenter;
import cn.com.calvelor.www.presenter.WalletMileagePresenter;
import cn.com.calvelor.www.view.DataView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import yolu.tools.log.L;

/**
 * 个人信息->个人钱包里程余额页面
 */
public class MyProfileWalletMileageFragment extends InteractiveDataScrollableFragment implements ActionMode.Callback, DataView {

    /**
     * Matched in onActivityResult to tell a return from the reward screen apart from other
     * results.
     */
    private static final int REQUEST_OBTAIN_MILEAGE = 0x1D;

    @InjectView(R.id.refresh_view)
    CustomRefreshRecyclerview refreshRecyclerview;

    private WalletMileageListAdapter adapter;

    /**
     * Starts false, so hasMore reports no further pages until setHasMore is called.
     */
    private boolean hasMoreData = false;

    /**
     * Created in onCreateView; its getDataArray list feeds the adapter and supplies the paging
     * cursor in loadMore.
     */
    private WalletMileagePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet_mileage, container, false);
        Views.inject(this, view);
        getActivity().setTitle(R.string.my_profile_mileage);
        // Paired with the unregister in onDestroyView, so bill responses are only handled while
        // this view exists.
        getEventBus().register(this);
        presenter = new WalletMileagePresenter(view, this);
        adapter = new WalletMileageListAdapter(getActivity(), presenter.getDataArray());
        refreshRecyclerview.setAdapter(adapter);
        initRecyclerViewParam(refreshRecyclerview, adapter, this, this);
        TextView textView = ((TextView) refreshRecyclerview.getEmptyView().findViewById(R.id.empty_view));
        textView.setText(R.string.empty_mileage_bill);
        // Hidden at first so the empty message does not show before any response; loadComplete
        // turns it on only after loaded is true.
        refreshRecyclerview.showAbleEmptyView(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @OnClick({R.id.goto_coupon, R.id.goto_obtain_mileage})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.goto_coupon:
                Intent couponIntent = new Intent(getActivity(), EditableTextActivity.class);
                couponIntent.putExtra("fragment_intent", CouponInputFragment.class.getName());
                startActivity(couponIntent);
                break;
            case R.id.goto_obtain_mileage:
                Intent intent = new Intent(getActivity(), MyProfileItemActivity.class);
                intent.putExtra("fragment_intent", MyProfileRewardFragment.class.getName());
                startActivityForResult(intent, REQUEST_OBTAIN_MILEAGE);
                break;
            default:
                break;
        }
    }

    /**
     * Returning false here tells ActionMode not to start, so the other callbacks only log.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        L.get().d("on create action mode");
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        L.get().d("on prepare action mode");
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        L.get().d("on clicked action mode");
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        L.get().d("on destroy action mode");
    }

    @Override
    public boolean hasMore() {
        return this.hasMoreData;
    }

    @Override
    public void loadComplete() {
        super.loadComplete();
        adapter.reset(presenter.getDataArray());
        // The empty view needs both conditions: with 0 items before any response it stays hidden,
        // and after a response with 0 bills it is shown.
        refreshRecyclerview.showAbleEmptyView(loaded && adapter.getAdapterItemCount() == 0);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMoreData = hasMore;
        // With no more pages the footer is hidden and loading disabled; otherwise loading is
        // re-enabled with a fresh progress footer and the adapter's isLoadMoreChanged flag
        // cleared.
        if(!hasMore){
            hideLoadmore();
            loadMoreEnabled = false;
        }else {
            refreshRecyclerview.enableLoadmore();
            adapter.setCustomLoadMoreView(LayoutInflater.from(getActivity()).inflate(R.layout.custom_bottom_progressbar, null));
            adapter.isLoadMoreChanged = false;
            loadMoreEnabled = true;
        }
    }

    @Override
    public void refreshTime() {

    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // Skips requests when detached; the frame argument is unused, which lets onActivityResult
        // pass null.
        if (!this.isAdded()) {
            return;
        }
        presenter.onRefreshBegin(new NormenexPresenter.PresenterFunction() {
            @Override
            public void onCallBack() {
            }
        });
    }

    @Override
    public NormenexActivity getNormenexActivity() {
        return (NormenexActivity) getActivity();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Handler() posts to the calling thread's looper, and the request fires after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked inside the delayed task because the fragment may detach during the wait.
                if (isAdded()) {
                    ArrayList<MileageBill> data = presenter.getDataArray();
                    // The last bill's cursor id is the paging anchor: if the last bill has cursor
                    // 57, the next page is requested with 57 and 1.
                    final int loadmoreId = data.get(data.size() - 1).getCursorId();
                    presenter.onRefreshMore(loadmoreId, 1, new NormenexPresenter.PresenterFunction() {
                        @Override
                        public void onCallBack() {
                        }
                    });
                }
            }
        }, 1000);
    }

    @Subscribe
    public void onEvent(ResponseMileageListEvent<BillResponse<MileageBill>> responseEvent) {
        // Set before the presenter handles the response, so later empty-view checks in
        // loadComplete see the first load as done.
        loaded = true;
        presenter.onRefreshEnd(responseEvent, new NormenexPresenter.PresenterFunction() {
            @Override
            public void onCallBack() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the reward screen reloads the list from the start, reusing
        // onRefreshBegin.
        if (requestCode == REQUEST_OBTAIN_MILEAGE && resultCode == Activity.RESULT_OK) {
            onRefreshBegin(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
