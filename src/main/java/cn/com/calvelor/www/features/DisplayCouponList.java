/*
 * Opens a coupon list screen. The static openCouponList overloads pack their parameters into
 * intent extras and start this activity. onCreate then hands those extras unchanged to a
 * CouponListWindow fragment placed in the fragment container.
 */
package cn.com.calvelor.www.features;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.features.coupon.CouponList;
import cn.com.calvelor.www.features.coupon.CouponListWindow;

public class DisplayCouponList extends NormenexActivity {

	private CouponListWindow couponWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		this.couponWindow = new CouponListWindow();
		
		Bundle bundle = this.getIntent().getExtras();
		// The whole extras bundle becomes the fragment's arguments, so the values written by
		// openCouponList reach the fragment as they were put; when the activity is started without
		// extras this is null.
		this.couponWindow.setArguments(bundle);
		transaction.replace(R.id.fragment_container, this.couponWindow);
		transaction.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	public static void openCouponList(Context context){
		// Shortest overload: no contract, line or coupon id, and the normal coupon type.
		openCouponList(context, null, null, CouponList.CouponType.TYPE_NORMAL, null);
	}
	

	public static void openCouponList(Context context,String contractId,String lineId,CouponList.CouponType type){
		// Same as the full overload with no coupon id.
		openCouponList(context, contractId, lineId, type, null);
	}
	
	
	/**
	 * 跳转到优惠券界面
	 * 
	 * @param context
	 * @param contractId
	 * @param lineId
	 * @param type
	 * @param couponId
	 */
	public static void openCouponList(Context context, String contractId, String lineId, CouponList.CouponType type, String couponId) {
		Intent intent = new Intent(context, DisplayCouponList.class);
		// Each parameter, null included, goes into the bundle under its own key; onCreate later
		// forwards this bundle as the fragment's arguments.
		Bundle bundle = new Bundle();
		bundle.putSerializable("CouponType", type);
		bundle.putString("ContractId", contractId);
		bundle.putString("CouponId", couponId);
		bundle.putString("LineId", lineId);
		intent.putExtras(bundle);
		context.startActivity(intent);
		
	}

}
