/*
 * Shows a coupon list in a fragment and returns the user's choice through the event bus. The
 * arguments give the contract, the line, the list type and an initial coupon id. onViewCreated
 * builds a CouponList of that type, adds its view to the container and passes the recycler view
 * and adapter to initRecyclerViewParam. A refresh requests coupons for the contract and line, and
 * the confirm menu item posts selectedCoupon in a CouponEvent and then finishes the activity.
 */
package cn.com.calvelor.www.features.coupon;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.features.events.CouponEvent;
import cn.com.calvelor.www.model.Coupon;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class CouponListWindow extends NormenexScrollableFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires the host to be an AppCompatActivity with a support action bar.
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle("优惠券");
    // Without this call, onCreateOptionsMenu is not invoked and the confirm item never appears.
    setHasOptionsMenu(true);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_coupon_list, null);
    Views.inject(this, view);
    return view;
  }

  private String contractId;
  private String couponId;
  private String lineId;

  private CouponList.CouponType couponType;
  private CustomRefreshRecyclerview recyclerview;
  private CouponList couponList;
  private Coupon selectedCoupon;


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // getArguments must be non-null. A missing string key yields a null id, which is passed on
    // unchanged.
    Bundle bundle = getArguments();
    contractId = bundle.getString("ContractId");
    couponId = bundle.getString("CouponId");
    lineId = bundle.getString("LineId");
    // TYPE_NORMAL TYPE_BUS TYPE_SHUTTLE TYPE_TRAVEL
    couponType = (CouponList.CouponType) bundle.getSerializable("CouponType");

    couponList = new CouponList(getActivity(), couponType);
    couponList.setOnCouponSelectLinstener(selectionListener);
    couponList.setEmptyShowable(true);
    recyclerview = (CustomRefreshRecyclerview) couponList.getRefreshRecyclerview();

    FrameLayout couponsContainer = (FrameLayout) view.findViewById(R.id.coupons_container);
    couponsContainer.addView(couponList.getView());

    initRecyclerViewParam(recyclerview, couponList.getAdapter(), this, this);

    // The new list is still empty here, so the id is stored as pending and applied when setCoupons
    // receives the first response.
    if (couponType != CouponList.CouponType.TYPE_NORMAL) {
      if (couponId != null)
        couponList.setSelectedCoupon(couponId);
    }
  }

  // 选择某个coupon的监听器
  private CouponList.OnCouponSelectLinstener selectionListener = new CouponList.OnCouponSelectLinstener() {
    @Override
    public void onCouponSelected(Coupon coupon, boolean selected) {
      // Keeps selectedCoupon in step with the list; after a deselect it becomes null.
      if (selected) {
        selectedCoupon = coupon;
      } else {
        selectedCoupon = null;
      }
    }
  };


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_confirm, menu);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    int id = item.getItemId();
    if (id == R.id.menu_confirm) {
      // Posts even when nothing is selected, in which case the event carries null.
      getEventBus().post(new CouponEvent(selectedCoupon));
      getActivity().finish();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onRefreshBegin(PtrFrameLayout frame) {
    // Each refresh fetches the whole list again; the results arrive in responseListener.
    getApp().getContractManager().getCoupons(contractId, lineId, responseListener);
  }

  /**
   * Paging is not used; responseListener disables load-more after every response.
   */
  @Override
  public void loadMore(int itemsCount, int maxLastVisiblePosition) {

  }

  // 优惠券列表请求的回调
  private NormenexRequestListener<List<Coupon>> responseListener = new NormenexRequestListener<List<Coupon>>() {
    @Override
    public void onResponse(List<Coupon> coupons, AttachData attachData, NormenexError error) {
      // Ends the refresh state whether or not the request returned coupons; error is not read
      // here.
      loadComplete();
      // A null or empty result keeps the previous rows and selectedCoupon, so the empty view in
      // setCoupons is never triggered from here.
      if (coupons != null && coupons.size() > 0) {
        // Replaces any earlier choice with the preselected coupon, or with null for normal lists
        // or when nothing matched.
        selectedCoupon = couponList.setCoupons(coupons);
      }

      recyclerview.disableLoadmore();

    }
  };


}
