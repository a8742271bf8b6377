/*
 * Lets the user enter a company email and submit it for verification, showing the state stored in
 * the account's profile. applyProfile() styles the field, tips line and verify button for no info,
 * unverified, pending and other states; for a verified email it replaces this fragment with
 * CompanyVerifiedFragment. submitVerify() checks the address and sends it through the account
 * manager. On success it records the email locally as pending, repaints and saves the profile; on
 * error it shows the message inline or as a toast. A text watcher keeps the button enabled only
 * for valid emails and restores its normal style once the text differs from the original email.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.model.CompanyInfo;
import cn.com.calvelor.www.utils.NormenexProfileCheckUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import org.json.JSONObject;

import yolu.tools.utils.DeviceUtils;

/**
 * 企业邮箱认证
 */
public class CompanyVerifyFragment extends InteractiveDataFragment{
	@InjectView(R.id.company_email) EditText emailEdit;
	@InjectView(R.id.company_verify) TextView verifyAction;
	@InjectView(R.id.company_verify_tips) TextView tipsText;
	
	/**
	 * The company email when the screen was created, or null when there is no profile or company
	 * info. The watcher compares edits against it.
	 */
	private String originalEmail;
	private Account account;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_profile_company_verify,container,false);
		Views.inject(this,v);
		
		// The watcher is added before applyProfile fills the field. That fill therefore already
		// runs afterTextChanged, and the branch in applyProfile then adjusts the button it left.
		emailEdit.addTextChangedListener(emailWatcher);
		
		getActivity().setTitle(R.string.my_profile_company_verify);
		
		account = getAccountManager().getAccount();
		originalEmail = account.getProfile() != null ? (account.getProfile().getCompanyInfo()!= null
				? account.getProfile().getCompanyInfo().getEmail() : null) : null;
		
		// applyProfile calls profile.getCompanyInfo() at once, so a profile must exist here.
		applyProfile(account.getProfile());
		
		return v;
	}
	
	@OnClick({ R.id.company_verify })
	public void onItemClick(View v){
		switch (v.getId()) {
		case R.id.company_verify:
			//提交验证
			submitVerify();
			break;

		default:
			break;
		}
	}
	
	//邮箱验证状态，0为未验证，1为待验证2为验证通过
	private void applyProfile(BasicInfo profile){
		CompanyInfo info = profile.getCompanyInfo();
		if(info == null){
			//显示空白
			emailEdit.setText(null);
			
			// No company info: empty field, no tips and a disabled button.
			tipsText.setVisibility(View.GONE);
			
			//button颜色
			verifyAction.setEnabled(false);
			verifyAction.setBackgroundResource(R.drawable.bg_text_action_blue);
			
		}else if(info.getVerified() == 0){
			emailEdit.setText(info.getEmail());
			
			//设置按钮可用
			//button颜色
			verifyAction.setEnabled(true);
			verifyAction.setBackgroundResource(R.drawable.bg_text_action_blue);
			
		}else if(info.getVerified() == 1){
			//按钮可用，提示待验证
			emailEdit.setText(info.getEmail());
			
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setTextColor(getResources().getColor(R.color.text4));
			tipsText.setText(Html.fromHtml(getString(R.string.my_profile_company_waiting, info.getEmail())));
			
			//button颜色
			verifyAction.setEnabled(true);
			verifyAction.setBackgroundResource(R.drawable.bg_text_flag_orange);
			verifyAction.setText(R.string.my_profile_waiting_company_verify);
			// In the pending state the button stays enabled for its orange look but ignores taps.
			// The watcher makes it tappable again once the email is edited.
			verifyAction.setClickable(false);
			
		}else if(info.getVerified() == 2){
			//显示邮箱
			hideSoftInput();
			
			// A verified email leaves this screen. The keyboard is hidden before the fragment is
			// replaced in activity_simple_content.
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.activity_simple_content,
					new CompanyVerifiedFragment()).commit();
			
		}else{
			//邮箱为空
			emailEdit.setText(null);
			
			tipsText.setVisibility(View.GONE);
			verifyAction.setEnabled(false);
			verifyAction.setBackgroundResource(R.drawable.bg_text_action_blue);
		}
		
		//设置焦点
		String content = emailEdit.getEditableText().toString();
		// Moves the cursor to the end of whatever text the field now holds.
		emailEdit.setSelection(content.length());
	}
	
	
	/**提交验证**/
	private void submitVerify(){
		final String email = emailEdit.getText().toString();
		
		// An address that fails the check stops here, and no request is sent.
		if(!NormenexProfileCheckUtils.isRightEmail(getActivity(), email)){
			return;
		}
		
		if(DeviceUtils.isNetworkAvailable(getActivity())){
			// handleResult closes this loading dialog for both outcomes.
			loadingDialog(0, 0);
			getAccountManager().verifyAccountCompany(email, new NormenexRequestListener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response, AttachData attachData,
						NormenexError error) {
					handleResult(response, attachData, error);
				}

				private void handleResult(JSONObject response,
						AttachData attachData, NormenexError error) {
					cancelLoadingDialog();
					if(response != null){
						// Success is recorded locally as status 1, so applyProfile shows the
						// pending style without reloading from the server.
						CompanyInfo info = new CompanyInfo();
						info.setEmail(email);
						info.setVerified(1);
						
						account.getProfile().setCompanyInfo(info);
						//验证显示样式
						applyProfile(account.getProfile());
						//保存账号
						getAccountManager().saveProfileInfo(account.getProfile());
						
					}else{
						// These two error codes are shown under the field in colour text8; any
						// other error becomes a toast.
						if(error.getCode() == -40001 || error.getCode() == -40002){
							//提示输入框
							tipsText.setVisibility(View.VISIBLE);
							tipsText.setText(error.getMessage());
							tipsText.setTextColor(getResources().getColor(R.color.text8));
							
						}else{
							NormenexViewUtils.showToast(getActivity(), error.getMessage());
						}
						
					}
				}
			});
			
		}else{
			NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
		}
	}
	
	
	/*********************************监听邮箱input******************************/
	private TextWatcher emailWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit enables the button only for a well-formed address.
			verifyAction.setEnabled(NormenexProfileCheckUtils.isRightEmail(s.toString()));
			
			// Once the text differs from originalEmail, the button returns to the plain verify
			// label, blue background and tappable state, undoing the pending look set in
			// applyProfile.
			if(!s.toString().equals(originalEmail)){
				verifyAction.setText(R.string.my_profile_verify);
				
				verifyAction.setBackgroundResource(R.drawable.bg_text_action_blue);
				
				verifyAction.setClickable(true);
			}
		}
	};
}
