/*
 * Shows the travel lines that TravelLinePresenter loads, in a pull-to-refresh list with paged
 * loading, and offers a menu item that opens the contract list. The presenter gets this fragment
 * as its DataView. setHasMore switches load more on or off, and loadComplete pushes the
 * presenter's list into TravelLineAdapter and the empty view. The fragment is registered on the
 * event bus from onCreateView until onDestroyView, and a TravelLineListEvent marks the list as
 * loaded before handing the result to the presenter. While FIRST_TRAVEL is set, a layout listener
 * waits for the ticket menu item to sit in the top-right corner, then shows a guide dialog
 * anchored on it.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.TravelContractListActivity;
import cn.com.calvelor.www.adapter.TravelLineAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.event.TravelLineListEvent;
import cn.com.calvelor.www.event.TravelPayEvent;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.TravelLine;
import cn.com.calvelor.www.presenter.TravelLinePresenter;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;
import cn.com.calvelor.www.view.GuideView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import yolu.tools.utils.DeviceUtils;

public class TravelLineListFragment extends InteractiveDataScrollableFragment implements ActionMode.Callback,DataView {

    TravelLinePresenter presenter;
    TravelLineAdapter adapter;
    SharedPreferencesSetting preferences;

    /**
     * Guide dialog. It is null until showGuide creates it and again after the guide finishes.
     */
    private SuperWiserDialogFragment superWiserDialog;
    /**
     * Screen size and action bar height, read in onActivityCreated and used to place and offset
     * the guide.
     */
    private Point screenSize;
    private int actionBarHeight;

    /**
     * Keeps the contract list from being started twice; cleared in onResume.
     */
    private Intent intent = null;

    @InjectView(R.id.refresh_view) CustomRefreshRecyclerview refreshRecyclerview;
    private View emptyView;
    /**
     * Last value given to setHasMore. It starts true, so hasMore allows loading before anything is
     * reported.
     */
    private boolean  moreAvailable = true;
    /**
     * True from onResume until onPause; the no-more-data toast is shown only while it is set.
     */
    private boolean resumed = false;

    /**
     * Ticket menu view, looked up through the activity. It may be null, so every use checks it,
     * and loadComplete looks it up again.
     */
    private View travelTicketView = null;

    private  GuideView.GuideFinish guideFinishListener = new GuideView.GuideFinish() {
        @Override
        public void onGuideFinish(boolean status) {
            // Ignored once the fragment is detached. Otherwise the dialog is dismissed and
            // cleared, and firstShow is called with false for FIRST_TRAVEL.
            if (!isAdded()) return;
            if(superWiserDialog != null){
                superWiserDialog.dismiss();
                superWiserDialog = null;
            }
           getAccountManager().firstShow("FIRST_TRAVEL", false);
        }
    };



    public TravelLineListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bus_searched, container, false);
        Views.inject(this, root);
        getActivity().setTitle(R.string.main_travel);
        // This registration pairs with the unregister call in onDestroyView.
        getEventBus().register(this);
        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferences = new SharedPreferencesSetting(getActivity(), TravelLineListFragment.class.getName());
        Account account = getAccountManager().getAccount();
        // Without an account, the presenter gets a null uid.
        String uid = account == null? null : account.getUid();
        presenter = new TravelLinePresenter(this, uid,"");
        adapter = new TravelLineAdapter(getActivity(), getApp().getUpYunManager(), presenter.getDataArray(),getApp().getLineManager());
        refreshRecyclerview.setAdapter(adapter);
        initRecyclerViewParam(refreshRecyclerview,adapter,this,this);
        presenter.getLocDataList(0, null);

        screenSize = DeviceUtils.getScreenSize(getActivity());
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);

        // The empty view's text is set here, but loadComplete decides when it is visible.
        emptyView = refreshRecyclerview.getEmptyView();
        TextView tv = (TextView) emptyView.findViewById(R.id.empty_view);
        tv.setText(R.string.empty_travel_line);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the adapter's click state and the intent guard lets rows and the ticket menu
        // item open screens again after returning.
        adapter.clearClickEvent();
        intent = null;
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public boolean onBackEvent() {
        // Back finishes the whole activity and reports the event as handled.
        getActivity().finish();
        return true;
    }


    @Override
    public void onDestroyView() {
        // Unregistering first stops events from reaching the fragment while its views are torn
        // down. The guide's layout listener is then detached from the ticket view.
        getEventBus().unregister(this);
        removeLayoutListener();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menuRec, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_travel_line, menuRec);
        MenuItem item = menuRec.findItem(R.id.share);
        if(item != null){
            item.setVisible(false);
        }
        if(menuRec.findItem(R.id.travel_ticket) != null){
            // Looked up only when the menu has the ticket item; the result may still be null at
            // this point.
            travelTicketView = getActivity().findViewById(R.id.travel_ticket);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rec = true;
        switch (item.getItemId()) {
            case R.id.search: {
                // Search only shows a fixed toast message.
                NormenexViewUtils.showToast(getActivity(), "开发中，貌似不需要了，确认后删除");
                break;
            }
            case R.id.travel_ticket:
                // A second tap before the next onResume does nothing.
                if(intent == null){
                    intent = new Intent(getActivity(), TravelContractListActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                // Items not handled here go to the superclass, and its result is returned.
                rec = super.onOptionsItemSelected(item);
                break;
        }
        return rec;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false aborts the action mode, so the other action mode callbacks here do
        // nothing.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }


    @Override
    public boolean hasMore() {
        return moreAvailable;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh is forwarded only while the fragment is added.
        if(isAdded()) {
            presenter.onRefreshBegin(null);
        }
    }
    @Override
    public void setHasMore(boolean more) {
        // Stored before the isAdded check, so hasMore stays correct while detached.
        moreAvailable = more;
        if(!isAdded()) return;

        if(!more){
            // The no-more-data toast needs at least 3 rows and a resumed fragment. For example,
            // with 2 rows or a paused screen, loading stops silently.
            if(adapter.getAdapterItemCount() >= 3  && resumed) {
                NormenexViewUtils.showToast(getActivity(), getString(R.string.no_more_data,getString(R.string.label_travel_line)));
            }
            hideLoadmore();
            loadMoreEnabled = false;
        }else{
            // With fewer than 3 lines, for example 2, only setLoadingPolicy(false) runs, and load
            // more is neither enabled nor given a footer. With 3 or more lines, or a null data
            // array, load more is enabled with a freshly inflated footer.
            if(presenter.getDataArray() != null){
                if(presenter.getDataArray().size() < 3){
                    refreshRecyclerview.setLoadingPolicy(false);
                    return;
                }
                refreshRecyclerview.setLoadingPolicy(true);
            }
            refreshRecyclerview.enableLoadmore();
            View footer = LayoutInflater.from(getActivity()).inflate(R.layout.custom_bottom_progressbar, null);
            adapter.setCustomLoadMoreView(footer);
            adapter.isLoadMoreChanged = false;
            loadMoreEnabled = true;
        }
    }

    @Override
    public void loadMore(final int itemsCount, int maxLastVisiblePosition) {
        // Asks for the next page after 1000 ms, using the cursor of the last loaded line. This
        // needs at least one loaded line; itemsCount and maxLastVisiblePosition are ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if the fragment was detached during the delay.
                if(!isAdded()) return;
                ArrayList<TravelLine> datas = presenter.getDataArray();
                int lastId = datas.get(datas.size()-1).getCursorId();
                presenter.onRefreshMore(lastId, 1,null);

            }
        }, 1000);
    }

    @Override
    public void refreshTime() {

    }


    @Override
    public NormenexActivity getNormenexActivity() {
        // Returns the inherited normenexActivity field.
        return normenexActivity;
    }

    @Override
    public void loadComplete() {
        if(!isAdded()) return;
        // The adapter is reset from the presenter's list on each completion, so rows follow the
        // presenter's data after every load.
        adapter.reset(presenter.getDataArray());
        // The empty view needs loaded, which onEvent(TravelLineListEvent) sets, so an empty list
        // isn't shown as empty before that event arrives.
        boolean showEmpty = loaded && adapter.getAdapterItemCount() == 0;
        refreshRecyclerview.showAbleEmptyView(showEmpty);
        super.loadComplete();
        // The listener is taken off the old ticket view before the lookup below may return a
        // different view.
        removeLayoutListener();
        travelTicketView = getActivity().findViewById(R.id.travel_ticket);
        // The listener is removed and added again on each call while FIRST_TRAVEL is set.
        // The superWiserDialog null checks keep it to one guide.
        if(getAccountManager().isFirstShow("FIRST_TRAVEL")){
            if(travelTicketView != null){
                travelTicketView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }

    }


    @Subscribe
    public void onEvent(TravelLineListEvent event) {
        if(!isAdded()) return;
        // Set before the presenter handles the event, so any loadComplete that follows counts the
        // list as loaded.
        loaded = true;
        presenter.onRefreshEnd(event, null);
    }

    @Subscribe
    public void onEvent(TravelPayEvent event){
        if(!isAdded()) return;
        if(event.isSuccess()){
            // Only a success marks the list for refresh, through the inherited isNeedRefresh flag.
            // This handler starts no load itself.
            isNeedRefresh = true;
        }
    }

    /**
     * Buffer reused for getLocationOnScreen, so no new array is made on each layout pass.
     */
    private int[] location = new int[2];
    // Shows the guide once the ticket menu item sits in the top-right area of the screen
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (superWiserDialog == null && travelTicketView != null && isAdded()) {
                travelTicketView.getLocationOnScreen(location);
                // For example, on a 1080 x 1920 screen, x must be above 864 and below 1080, and y
                // above 0 and below 384. The guide is then raised by the action bar height.
                if (location[0] > screenSize.x * 4 / 5 && location[0] < screenSize.x  && location[1] > 0 && location[1] < screenSize.y / 5) {
                    showGuide(travelTicketView, -actionBarHeight);
                }
            }
        }
    };

    private void removeLayoutListener(){
        // ViewTreeObserver throws IllegalStateException when used after it is no longer alive, so
        // a dead observer is skipped.
        if(travelTicketView != null && travelTicketView.getViewTreeObserver().isAlive()){
            travelTicketView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    private void showGuide(View anchorView,int offsetY){
        if(!isAdded())  return;

        // Checked again because layout passes can call this repeatedly; a non-null
        // superWiserDialog blocks a second dialog until the guide finishes.
        if(getAccountManager().isFirstShow("FIRST_TRAVEL") && superWiserDialog == null){
            superWiserDialog = SuperWiserDialogFragment.newInstance(anchorView,R.drawable.img_superwiser_travel_ticket,"FIRST_TRAVEL");
            superWiserDialog.setGuideFinish(guideFinishListener);
            superWiserDialog.setCenterOffset(0,offsetY);
            // Shown with HomeFragment's class name as the fragment tag.
            superWiserDialog.show(getFragmentManager(), HomeFragment.class.getName());
        }
    }
}
