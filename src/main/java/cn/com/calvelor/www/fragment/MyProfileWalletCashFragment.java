/*
 * Shows cash bills in a pull-to-refresh recycler view and loads further pages by cursor. A
 * WalletCashPresenter owns the bill array, and the fragment starts refreshes and page loads
 * through it. Results come back as a ResponseCashListEvent on the event bus, which passes the
 * event to the presenter and then redraws the adapter from the presenter's array. The
 * loadMoreEnabled flag ties setHasMore to onRefreshBegin: reaching the last page turns the footer
 * off, and the next full refresh turns it back on. A successful recharge result also starts a full
 * refresh.
 */
package cn.com.calvelor.www.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.adapter.WalletCashListAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.ResponseCashListEvent;
import cn.com.calvelor.www.model.BillResponse;
import cn.com.calvelor.www.model.CashBill;
import cn.com.calvelor.www.presenter.NormenexPresenter;
import cn.com.calvelor.www.presenter.WalletCashPresenter;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import yolu.tools.log.L;

public class MyProfileWalletCashFragment extends InteractiveDataScrollableFragment implements ActionMode.Callback, DataView{

    /**
     * Matched in onActivityResult; only a RESULT_OK reply with this code starts a refresh and
     * shows the success toast.
     */
    private static final int rechargeRequestCode = 107;
    @InjectView(R.id.refresh_view)
    CustomRefreshRecyclerview refreshRecyclerview;
    private WalletCashListAdapter adapter;
    private WalletCashPresenter presenter;
    /**
     * Returned by hasMore; stays false until setHasMore(true) is called.
     */
    private boolean hasMoreData=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet_cash,container,false);
        Views.inject(this,view);
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.my_profile_account_balance);
        // Registering here lets onEvent receive list responses; onDestroyView unregisters so a
        // destroyed view is not updated.
        getEventBus().register(this);
        presenter = new WalletCashPresenter(view,this);
        // The adapter is built on the presenter's array, and loadComplete later resets it from
        // that same array.
        adapter = new WalletCashListAdapter(getActivity(),presenter.getDataArray());
        refreshRecyclerview.setAdapter(adapter);
        initRecyclerViewParam(refreshRecyclerview,adapter,this,this);

        // The empty view gets bill-specific text but starts hidden, so nothing is shown as empty
        // before the first response arrives.
        TextView empty = (TextView) refreshRecyclerview.getEmptyView().findViewById(R.id.empty_view);
        empty.setText(R.string.empty_cash_bill);
        refreshRecyclerview.showAbleEmptyView(false);
        return view;
    }


    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_info,menu);
        MenuItem infoItem = menu.findItem(R.id.information);
        if(infoItem!=null){
            infoItem.setTitle(R.string.recharge_notice);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()){
            // The information item opens the recharge notice page in a web view titled with the
            // notice string; any other item goes to the superclass.
            case R.id.information:
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("web_url", "http://m.transit.example/notice/recharge.html");
                intent.putExtra("Title", getString(R.string.my_profile_recharge_notice));
                startActivity(intent);
                handled = true;
                break;
            default:
                handled =  super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        L.get().d("on create action mode");
        // Returning false means the action mode is not started; these callbacks only log.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        L.get().d("on prepare action mode");
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        L.get().d("on clicked action mode");
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        L.get().d("on destroy action mode");
    }


    @Override
    public void loadComplete() {
        adapter.reset(presenter.getDataArray());
        // The empty view appears only when a response has been received and the adapter holds zero
        // items, so an empty list before the first load stays blank.
        refreshRecyclerview.showAbleEmptyView(loaded && adapter.getAdapterItemCount() == 0);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMoreData = hasMore;
        // On the last page the footer is hidden and loadMoreEnabled is cleared, which makes the
        // next onRefreshBegin rebuild the footer.
        if (!hasMore) {
            hideLoadmore();
            loadMoreEnabled = false;
        }
    }

    @Override
    public boolean hasMore() {
        return hasMoreData;
    }

    @Override
    public void refreshTime() {
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The frame argument is never read, which is why onActivityResult can pass null.
        if (isAdded()) {
            // Re-enables paging after setHasMore(false): a fresh progress footer is inflated and
            // set, and isLoadMoreChanged is reset before the flag is raised again.
            if(!loadMoreEnabled){
                refreshRecyclerview.enableLoadmore();
                adapter.setCustomLoadMoreView(LayoutInflater.from(getActivity()).inflate(R.layout.custom_bottom_progressbar, null));
                adapter.isLoadMoreChanged = false;
                loadMoreEnabled = true;
            }
            presenter.onRefreshBegin(new NormenexPresenter.PresenterFunction() {
                @Override
                public void onCallBack() {

                }
            });
        }
    }


    @Override
    public NormenexActivity getNormenexActivity() {
        return (NormenexActivity)getActivity();
    }


    @Override
    public void loadMore(final int itemsCount, int maxLastVisiblePosition) {
        // The request runs one second later on the calling thread's looper, and isAdded is checked
        // again at that point because the fragment may have been removed in between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ArrayList<CashBill> bills = presenter.getDataArray();
                    // The next page is requested by the cursor id of the last bill held, not by
                    // the itemsCount argument.
                    int cursorId = bills.get(bills.size() - 1).getCursorId();
                    presenter.onRefreshMore(cursorId, 1, new NormenexPresenter.PresenterFunction() {
                        @Override
                        public void onCallBack() {

                        }
                    });
                }
            } }, 1000);

    }

    @Subscribe
    public void onEvent(ResponseCashListEvent<BillResponse<CashBill>> event){
        // loaded is set before the presenter handles the event, so the loadComplete call in the
        // callback can show the empty view.
        loaded = true;
        presenter.onRefreshEnd(event, new NormenexPresenter.PresenterFunction() {
            @Override
            public void onCallBack() {
                // Once the presenter has handled the response, the adapter is redrawn and the
                // pull-to-refresh header is told the refresh is complete.
                loadComplete();
                refreshRecyclerview.mPtrFrameLayout.refreshComplete();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == rechargeRequestCode && resultCode == Activity.RESULT_OK){
            // The toast is shown right away, before the refreshed bills arrive.
            onRefreshBegin(null);
            NormenexViewUtils.showToast(getActivity(),getString(R.string.recharge_success));
        }else{
            super.onActivityResult(requestCode,resultCode,data);
        }
    }
}
