/*
 * Provides a clickable ticket button for an activity and, when tapped, shows the signed-in user's
 * valid bus or shuttle tickets. A tap first checks the login state: logged-out users are sent to
 * login, and onSrart resumes the flow afterwards. showVouchers reads the locally recorded tickets
 * and asks the server only when none are stored; a non-empty server reply replaces the recorded
 * usable tickets. chooseVoucher opens a single ticket directly or lets the user pick from several,
 * and displayVoucher dispatches by ticket class to the bus or shuttle display.
 */
package cn.com.calvelor.www.features;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.features.datarecord.VoucherRecorder;
import cn.com.calvelor.www.fragment.SelectTicketPathDialogFragment;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.model.ValidTicket;
import cn.com.calvelor.www.model.Voucher;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import halo.views.halo.HaloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示票的列表（如果票不为一张，则显示票选择列表）
 */
public class DisplayTicketlist implements View.OnClickListener {

	private Handler handler = new Handler();
	/**
	 * Posted by onClick to release the click lock 2000 ms after a tap.
	 */
	private Runnable clickResetTask = new Runnable() {
		@Override
		public void run() {
			DisplayTicketlist.this.clickLocked = false;
		}
	};
	/**
	 * Set when display sends the user to login, so that onSrart knows to show the tickets once the
	 * user comes back.
	 */
	private boolean pendingLogin;
	private boolean clickLocked;
	/**
	 * Spinner dialog shown once a ticket request has been sent; each response listener dismisses
	 * it if it is still showing.
	 */
	private HaloProgressDialog progressDialog;
	private TextView labelView;
	private ImageView iconView;
	private View triggerView;
	private NormenexActivity activity;
	private VoucherRecorder voucherRecorder;

	
	public DisplayTicketlist(NormenexActivity activity) {
		this.activity = activity;

		// 对话框
		this.progressDialog = new HaloProgressDialog(this.activity);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// The layout is inflated against a throwaway LinearLayout without attaching it, so its
		// layout params are resolved while the caller decides where the trigger view goes.
		this.triggerView = this.activity.getLayoutInflater().inflate(
				R.layout.display_bus_ticket_view, new LinearLayout(this.activity), false);
		this.labelView = (TextView)this.triggerView.findViewById(R.id.lable_show_text);
		this.iconView = (ImageView)this.triggerView.findViewById(R.id.show_icon_img);	
		// Both the label and the icon route taps to onClick.
		this.labelView.setOnClickListener(this);
		this.iconView.setOnClickListener(this);
		
		this.voucherRecorder =  new VoucherRecorder(this.activity);
	}
	
	/**
	 * 查看班车或者班线
	 */
	public void display(){
		// Having an account from the account manager counts as being logged in.
		if(((NormenexApplication) activity.getApplicationContext()).getAccountManager().getAccount() != null){
			this.showVouchers();
		}else{
			this.pendingLogin = true;
			FeaturesUtil.toUserLogin(this.activity);
		}
	}
	
	
	/**
	 * 开始事件(登录后自动展示电子票)
	 */
	public void onSrart() {
		if(this.pendingLogin){
			this.pendingLogin = false;
			// The account is checked again because the user may have returned from login without
			// signing in; in that case nothing is shown, and the pending flag is already cleared.
			if (((NormenexApplication) this.activity.getApplicationContext()).getAccountManager().getAccount() != null) {
				final Handler delayHandler = new Handler();
				// Showing the tickets waits 500 ms after the restart.
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						delayHandler.removeCallbacks(this);
						DisplayTicketlist.this.showVouchers();
					}
				}, 500);
			}
		}
	}

	
	/**
	 * 获取该用户的电子票
	 */
	private void loadVouchers(NormenexApplication application) {
		// With a network, the server list is requested and handled in the listener; offline, the
		// locally recorded tickets are used instead, with a different toast when none exist.
		if(FeaturesUtil.isNetworkValid(this.activity)){
			application.getContractManager().getVouchers(new NormenexRequestListener() {
				@Override
				public void onResponse(Object response, AttachData pagination, NormenexError error) {
					ValidTicket validTicket = (ValidTicket) response;
					if(DisplayTicketlist.this.progressDialog != null && DisplayTicketlist.this.progressDialog.isShowing()){
						DisplayTicketlist.this.progressDialog.dismiss();
					}
					if(validTicket != null){
						List<Voucher> vouchers = validTicket.getAllVouchers();
						// A non-empty reply is shown first and then written over the recorded
						// usable tickets, so a later tap can be served from the local record.
						if(vouchers != null && vouchers.size() != 0){
							chooseVoucher(vouchers);
							updateVouchers(validTicket);
						}else{
							NormenexViewUtils.showToast(activity,	activity.getString(R.string.label_text_37));
						}
					}else{
						// When no ticket object comes back, the error message is shown as a toast
						// unless the error code is 500.
						if(error.getCode() != 500){
							NormenexViewUtils.showToast(activity,	error.getMessage());
						}
					}
				}
			});
			this.progressDialog.show();
		}else{
			List<Voucher> vouchers = this.voucherRecorder.findBusShuttleValidVouchers();
			if(vouchers != null && vouchers.size() != 0){
				chooseVoucher(vouchers);
			}else{
				NormenexViewUtils.showToast(activity,	activity.getString(R.string.label_text_32));
			}
		}
		
	}
	/**
	 * 重新加载电子票
	 */
	private boolean requestVouchers(){
		// Returns true only when a request was sent, which lets showVouchers show its own toast
		// when there is no network; the response is handled as in loadVouchers.
		boolean flag = false;
		if(FeaturesUtil.isNetworkValid(this.activity)){
			NormenexApplication application = (NormenexApplication)this.activity.getApplicationContext(); 
			application.getContractManager().getVouchers(new NormenexRequestListener() {
				@Override
				public void onResponse(Object response, AttachData pagination, NormenexError error) {
					ValidTicket validTicket = (ValidTicket) response;
					if(DisplayTicketlist.this.progressDialog != null && DisplayTicketlist.this.progressDialog.isShowing()){
						DisplayTicketlist.this.progressDialog.dismiss();
					}
					if(validTicket != null){
						List<Voucher> vouchers = validTicket.getAllVouchers();
						if(vouchers != null && vouchers.size() != 0){
							chooseVoucher(vouchers);
							updateVouchers(validTicket);
						}else{
							NormenexViewUtils.showToast(activity,	activity.getString(R.string.label_text_37));
						}
					}else{
						if(error.getCode() != 500){
							NormenexViewUtils.showToast(activity,	error.getMessage());
						}
					}
				}
			});
			
			this.progressDialog.show();
			flag = true;
		}
		
		return flag;
	}
	

	
	/**
	 * 展示电子票
	 */
	private void showVouchers(){
		// Local records come first: with two recorded tickets, for example, the select dialog
		// opens at once and the server is not contacted.
		List<Voucher> vouchers = this.voucherRecorder.findBusShuttleValidVouchers();
		if(vouchers != null && vouchers.size() != 0){
			chooseVoucher(vouchers);
		}else{
			// Reached with no recorded tickets: a network request is started, and only if none can
			// be sent does the empty-ticket toast appear here.
			if(!this.requestVouchers()){
				NormenexViewUtils.showToast(activity,	activity.getString(R.string.label_text_37));
			}
		}
	}

	
	/**
	 * 选择要查看的票据
	 * @param vouchers
	 */
	private void chooseVoucher(List<Voucher> vouchers){
		// One ticket opens directly, two or more open the picker, and an empty list shows a toast.
		if (vouchers.size() == 1) {
			displayVoucher(vouchers.get(0));
		} else if (vouchers.size() > 1) {
			showSelectDialog((ArrayList<Voucher>) vouchers);
		} else {
			NormenexViewUtils.showToast(activity,	activity.getString(R.string.no_valid_ticket_multi));
		}
	}
	
	/**
	 * 更新电子票
	 * @param validTicket
	 */
	private void updateVouchers(ValidTicket validTicket){
		// The usable bus and shuttle records are cleared before the new ones are added, so tickets
		// no longer returned by the server do not linger.
		this.voucherRecorder.removeVouchers(VoucherRecorder.Category.CATEGORY_BUS, VoucherRecorder.Status.USABLE);
		this.voucherRecorder.removeVouchers(VoucherRecorder.Category.CATEGORY_SHUTTLE ,VoucherRecorder.Status.USABLE);
		
		this.voucherRecorder.addVouchers(validTicket.getBusVouchers(), VoucherRecorder.Category.CATEGORY_BUS, VoucherRecorder.Status.USABLE);
		this.voucherRecorder.addVouchers(validTicket.getShuttleVouchers(), VoucherRecorder.Category.CATEGORY_SHUTTLE, VoucherRecorder.Status.USABLE);
	}
	
	/**
	 * @return 查看票的按钮视图
	 */
	public View getTriggerView(){
		return this.triggerView;
	}
	
	
	/**
	 * 显示选择票据的dialog
	 */
	private void showSelectDialog(@NonNull ArrayList<Voucher> ticketList) {
		SelectTicketPathDialogFragment dialog = SelectTicketPathDialogFragment.newInstance(ticketList);

		dialog.setSelectTicket(new SelectTicketPathDialogFragment.SelectTicket() {
			@Override
			public void onSelect(DialogInterface dialog, int which, Object voucherObj) {
				Voucher voucher = (Voucher) voucherObj;
				// Each selection in the picker opens the chosen ticket through the same dispatch
				// as a single ticket.
				displayVoucher(voucher);
			}
		});

		dialog.show(activity.getSupportFragmentManager(), "select ticket");
	}


	/**
	 * 展示电子票
	 * @param voucher
	 */
	private void displayVoucher(Voucher voucher){
		// Tickets of any other Voucher type are ignored.
		if(voucher instanceof TicketMulti){
			new DisplayBusTicket(this.activity).display((TicketMulti)voucher);
		}else if(voucher instanceof ShuttleTicket){
			new DisplayShuttleTicket(this.activity).display((ShuttleTicket)voucher);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// A tap locks clicks for 2000 ms: a second tap 1.5 s later is ignored, while one after the
		// reset task has run starts display again.
		if (!this.clickLocked) {
			this.clickLocked = true;
			this.handler.postDelayed(this.clickResetTask, 2000);
			this.display();
		}
	}

}
