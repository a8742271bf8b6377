/*
 * Shows coupons in a list widget built by CouponList and refreshes them through a
 * WalletCouponPresenter. The list view is not injected; it is taken from the CouponList, placed in
 * a container frame, and wired as the fragment's pull-to-refresh list. Coupon data lives in the
 * presenter's array and is copied into the CouponList when the view is created and in
 * loadComplete. Responses arrive as a ResponseCouponListEvent on the event bus, and returning from
 * the coupon input screen with RESULT_OK starts a new refresh. Paging is off because hasMore
 * always returns false.
 */
package cn.com.calvelor.www.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.EditableTextActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.ResponseCouponListEvent;
import cn.com.calvelor.www.features.coupon.CouponList;
import cn.com.calvelor.www.model.Coupon;
import cn.com.calvelor.www.presenter.NormenexPresenter;
import cn.com.calvelor.www.presenter.WalletCouponPresenter;
import cn.com.calvelor.www.view.DataView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import yolu.tools.log.L;

public class MyProfileWalletCouponFragment extends InteractiveDataScrollableFragment implements ActionMode.Callback, DataView {

    private static final int couponRequestCode = 29;
    /**
     * Set in onCreateView from the CouponList rather than by view injection, so the coupon view
     * injector leaves it untouched.
     */
    CustomRefreshRecyclerview refreshRecyclerview;
    private WalletCouponPresenter presenter;
    private CouponList couponList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet_coupon,container,false);
        Views.inject(this,view);
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.my_profile_coupon);
        getEventBus().register(this);
        presenter = new WalletCouponPresenter(view,this);
        couponList = new CouponList(getActivity());
        couponList.setEmptyShowable(true);
        refreshRecyclerview = (CustomRefreshRecyclerview) couponList.getRefreshRecyclerview();
        // The CouponList builds its own view, which has to be added to the coupons_container frame
        // to appear on screen.
        FrameLayout container_layout = (FrameLayout) view.findViewById(R.id.coupons_container);
        container_layout.addView(couponList.getView());
        initRecyclerViewParam(refreshRecyclerview,couponList.getAdapter(),this,this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the presenter already exists; this fills the list with
        // whatever the presenter holds before any response arrives.
        couponList.setCoupons(presenter.getDataArray());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume; while it is true, checkCanDoRefresh blocks pull gestures.
        refreshed = true;
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returns false whenever refreshed is true, so a pull never starts a refresh then;
        // otherwise the superclass decides.
        return refreshed?false:super.checkCanDoRefresh(frame, content, header);
    }

    @OnClick({R.id.goto_coupon})
    public void onItemClick(View view){
        Intent intent = null;
        switch (view.getId()){
            case R.id.goto_coupon:
                // Opens the coupon input screen hosted by EditableTextActivity, and its reply
                // comes back to onActivityResult under couponRequestCode.
                intent = new Intent(getActivity(),EditableTextActivity.class);
                intent.putExtra("fragment_intent", CouponInputFragment.class.getName());
                startActivityForResult(intent,couponRequestCode);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_info,menu);
        MenuItem infoItem = menu.findItem(R.id.information);
        if (infoItem!=null)
            infoItem.setTitle(R.string.coupon_notice_info);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()){
            case R.id.information:
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("web_url", "http://m.transit.example/notice/coupon.html");
                intent.putExtra("Title", getString(R.string.coupon_notice_info));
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
        super.loadComplete();
        // After the superclass work, the coupons are copied again from the presenter's array into
        // the list widget.
        couponList.setCoupons(presenter.getDataArray());
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Only hides the footer; no flag is kept because hasMore always answers false.
        if (!hasMore) {
            hideLoadmore();
        }
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public void refreshTime() {
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (isAdded()) {
            // Only starts the request; the frame argument is not read, which lets onActivityResult
            // pass null.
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


    @Subscribe
    public void onEvent(ResponseCouponListEvent<List<Coupon>> event){
        // loaded is set first; because the callback is empty, this handler neither copies coupons
        // into the list nor ends the pull indicator itself.
        loaded = true;
        presenter.onRefreshEnd(event, new NormenexPresenter.PresenterFunction() {
            @Override
            public void onCallBack() {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( requestCode == couponRequestCode && resultCode == Activity.RESULT_OK){
            // A RESULT_OK reply from the coupon input screen reloads the list; any other result
            // goes to the superclass.
            onRefreshBegin(null);
        }else{
            super.onActivityResult(requestCode,resultCode,data);
        }
    }


}
