/*
 * Shows a verified company email, with the company name and address taken from the stored account,
 * and lets the user withdraw the verification. A clickable, coloured span in the notice opens a
 * confirm dialog. Confirming calls cancelVerify(), which checks the network and sends one cancel
 * request at a time through the account manager. On success, the company info is cleared from the
 * local account, the account is saved and a CompanyEvent is posted; on failure, the error message
 * is shown as a toast.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.CompanyEvent;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.CompanyInfo;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

/**
 * 企业邮箱已认证
 */
public class CompanyVerifiedFragment extends InteractiveDataFragment{
	@InjectView(R.id.company_email) TextView emailText;
	@InjectView(R.id.company_verify) TextView companyText;
	@InjectView(R.id.verify_status) TextView statusText;
	@InjectView(R.id.company_verified_notice) TextView verifiedNotice;
	
	/**
	 * Non-null while a cancel request is in flight. cancelVerify sends nothing new until the
	 * listener clears it.
	 */
	private Request pendingRequest;
	private Account account;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_profile_company_verified, container,false);
		// Views must be injected before the text fields below are used.
		Views.inject(this,v);
		
		getActivity().setTitle(R.string.my_profile_company_verify);
		account = getAccountManager().getAccount();
		
		/**设置企业**/
		companyText.setText("企业名称：");
		// The profile and its company info are used without null checks, so both must exist when
		// this fragment is shown.
		CompanyInfo info = account.getProfile().getCompanyInfo();
		companyText.append(info.getName());
		/**设置email**/
		emailText.setText(info.getEmail());
		
		/**设置通知**/
		Spanned spanned = Html.fromHtml(getString(R.string.my_profile_company_verified_notice));
		// Wrapping the parsed HTML in a SpannableString lets spans be added to it.
		SpannableString ss = new SpannableString(spanned);
		
		ClickableSpan clickableSpan = new ClickableSpan() {
			
			@Override
			public void onClick(View arg0) {
				//取消邮箱认证
				ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
				builder.msg(getString(R.string.my_profile_company_cancel_notice));
				builder.negative(R.string.text_cancel);
				builder.positive(R.string.text_confirm);
				builder.show(confirmCallback);
			}
		};
		
		L.get().d("sting size:"+ss.length());
		//“取消认证”文字可点击并着色
		ss.setSpan(clickableSpan, 24, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// The colour span covers the same character range as the clickable span, so the
		// highlighted text is the tappable text. Both offsets depend on the notice string's
		// wording.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text5)), 24, 30, 0);
		
		verifiedNotice.setText(ss);
		// Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
		verifiedNotice.setMovementMethod(LinkMovementMethod.getInstance());
		
		return v;
	}
	
	public void cancelVerify(){
		if(!DeviceUtils.isNetworkAvailable(getActivity())){
			NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
		} else{
			if(pendingRequest == null){
				//取消请求
				pendingRequest = getAccountManager().cancelAccountCompany(cancelListener);
			}
		}
	}
	
	private ConfirmDialogCallback confirmCallback = new ConfirmDialogCallback() {
		
		@Override
		public boolean onConfirmDialogCallback(boolean confirm) {
			if(confirm){
				cancelVerify();
			}
			return true;
		}
	};
	
	private NormenexRequestListener<JSONObject> cancelListener = new NormenexRequestListener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response, AttachData attachData,NormenexError error) {
			handleResult(response, attachData, error);
		}

		private void handleResult(JSONObject response,
				AttachData attachData, NormenexError error) {
			cancelLoadingDialog();
			// Cleared before the result is checked, so a later confirm can send a new request
			// after either success or failure.
			pendingRequest = null;
			if(response != null){
				//更新本地账号
				account.getProfile().setCompanyInfo(null);
				getAccountManager().saveAccount(account);
				///发通知
				postEvent(new CompanyEvent(0));
				
			}else{
				// On this path the error supplies the message, so it must be non-null whenever the
				// response is null.
				NormenexViewUtils.showToast(getActivity(), error.getMessage());
			}
		}
	};
	
	
}
