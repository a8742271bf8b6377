/*
 * Shows the user's profile header and a menu of entries. The account comes from the account
 * manager and is drawn through updateAccountView and then updateProfileView. onResume flags,
 * event-bus events and activity results keep it current. Menu taps go through itemClick, which
 * sends some entries to sign-in when no account is held and otherwise opens a host activity named
 * with the fragment to show. The avatar is loaded by a one-time disk cache read running beside a
 * network request, and two flags make the network image win.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.CompanyVerifyActivity;
import cn.com.calvelor.www.activity.EditableTextActivity;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.activity.ShareInviteActivity;
import cn.com.calvelor.www.activity.UserSignActivity;
import cn.com.calvelor.www.activity.UserSignWelcomeActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.ImageEvent;
import cn.com.calvelor.www.event.MyProfileEvent;
import cn.com.calvelor.www.manager.UpYunManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.model.UserInfo;
import cn.com.calvelor.www.utils.UpyunUtils;
import cn.com.calvelor.www.view.badge.BadgeManager;
import cn.com.calvelor.www.view.badge.BadgeView;

import com.google.common.eventbus.Subscribe;

import yolu.tools.log.L;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;

public class MyProfileFragment extends InteractiveDataFragment {
	/**
	 * Signed-in state for the whole fragment: null means signed out, and both the menu gate and
	 * the header layout read it.
	 */
	private Account account;

	/**
	 * Reached through the injector's listeners for all thirteen ids. Gated entries open
	 * UserSignActivity in sign-in mode and stop there. Otherwise the default intent opens
	 * MyProfileActivity with the chosen fragment's class name under "fragment_intent". Cases that
	 * need another activity or a result build their own intent and return before the shared
	 * startActivity.
	 */
	@OnClick({ R.id.my_profile_avatar_container, R.id.my_profile_to_sign,
			R.id.my_profile_recharge, R.id.my_profile_wallet,
			R.id.my_profile_obtain_reward, R.id.my_profile_company_verify,
			R.id.my_profile_coupon, R.id.my_profile_setting,
			R.id.my_profile_feed_back, R.id.my_profile_invite_friends,
			R.id.my_profile_business_cooperation, R.id.my_profile_about_normenex,
			R.id.my_profile_debug })
	public void itemClick(View v) {
		if (requiresLogin(v.getId())) {
			Intent intent = new Intent(getActivity(), UserSignActivity.class);
			intent.putExtra("user_sign_fragment",
					UserSignActivity.USER_SIGN_IN);
			startActivity(intent);
			return;
		}

		Intent intent = new Intent(getActivity(), MyProfileActivity.class);
		switch (v.getId()) {
		case R.id.my_profile_avatar_container:
			intent.putExtra("fragment_intent",
					MyProfileModifyFragment.class.getName());
			break;
		// The sign button opens its own welcome screen with a request code, whose result only
		// reaches the logging branch of onActivityResult.
		case R.id.my_profile_to_sign:
			intent = new Intent(getActivity(), UserSignWelcomeActivity.class);
			startActivityForResult(intent, REQUEST_USER_SIGN);
			return;
		case R.id.my_profile_recharge:
			intent.putExtra("fragment_intent",
					RechargeCashFragment.class.getName());
			break;
		case R.id.my_profile_wallet:
			intent.putExtra("fragment_intent",
					MyProfileWalletFragment.class.getName());
			break;
		case R.id.my_profile_obtain_reward:
			intent.putExtra("fragment_intent",
					MyProfileRewardFragment.class.getName());
			break;
		// Handled apart from the others because it needs a result, so the header can refresh after
		// verification.
		case R.id.my_profile_company_verify:
			launchCompanyVerify();
			return;
		// Coupon, feedback, invite and business entries use the labelled startActivity overload
		// instead of the plain one.
		case R.id.my_profile_coupon:
			intent = new Intent(getActivity(), EditableTextActivity.class);
			intent.putExtra("fragment_intent",
					CouponInputFragment.class.getName());
			startActivity(intent, "profile to coupon");
			return;
		case R.id.my_profile_setting:
			intent.putExtra("fragment_intent",
					MyProfileSettingFragment.class.getName());
			break;
		case R.id.my_profile_feed_back:
			intent = new Intent(getActivity(), EditableTextActivity.class);
			intent.putExtra("fragment_intent",
					ComplainFragment.class.getName());
			startActivity(intent, "profile to feedback");
			return;
		case R.id.my_profile_invite_friends:
			intent = new Intent(getActivity(), ShareInviteActivity.class);
			startActivity(intent, "invite user");
			return;

		case R.id.my_profile_business_cooperation:
			intent = new Intent(getActivity(), WebviewActivity.class);
			// The web screen takes its title and page address from these extras.
			intent.putExtra("Title",
					getString(R.string.my_profile_business_cooperation));
			intent.putExtra("web_url", "http://m.shuttle.example/about/business.html");
			startActivity(intent, "business cooperation");
			return;
		case R.id.my_profile_about_normenex:
			intent.putExtra("fragment_intent",
					MyProfileAboutNormenexFragment.class.getName());
			break;
		case R.id.my_profile_debug:
			intent.putExtra("fragment_intent",
					MyProfileDebugFragment.class.getName());
			break;
		}
		// Only cases that broke out of the switch get here, and each of them put a fragment class
		// name on the MyProfileActivity intent.
		startActivity(intent);
	}

	/**
	 * Request codes passed to startActivityForResult; onActivityResult dispatches on them.
	 */
	private static final int REQUEST_USER_SIGN = 11;
	private static final int REQUEST_COMPANY_VERIFY = 13;

	// These entries need a signed-in account; without one the sign-in screen opens instead.
	private boolean requiresLogin(int id) {
		switch (id) {
		case R.id.my_profile_recharge:
		case R.id.my_profile_wallet:
		case R.id.my_profile_obtain_reward:
		case R.id.my_profile_company_verify:
		case R.id.my_profile_coupon:
		case R.id.my_profile_setting:
		case R.id.my_profile_feed_back:
		case R.id.my_profile_invite_friends:
			// Example: tapping wallet while signed out gives true and opens sign-in. The avatar,
			// sign, business, about and debug ids fall through to false and are never gated here.
			return account == null;
		}

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes are not checked. After company verification the account is reread whether
		// or not the user finished, so the header shows whatever the account manager now holds.
		switch (requestCode) {
		case REQUEST_USER_SIGN:
			L.get().d(
					">>>>>>>>  resultCode:" + resultCode + ",data:" + data);
			break;
		case REQUEST_COMPANY_VERIFY:
			account = getAccountManager().getAccount();
			updateAccountView(account);
			break;
		}
	}

	private void launchCompanyVerify() {
		Intent intent = new Intent(getActivity(), CompanyVerifyActivity.class);
		// account is non-null here because itemClick gates this id through requiresLogin. The
		// fragment shown depends on whether the account has a user.
		if (account.getUser() != null) {
			intent.putExtra("fragment_intent",
					CompanyVerifyFragment.class.getName());
		} else {
			intent.putExtra("fragment_intent",
					CompanyVerifiedFragment.class.getName());
		}
		startActivityForResult(intent, REQUEST_COMPANY_VERIFY);
	}

	@InjectView(R.id.my_profile_avatar)
	ImageView avatarImage;
	@InjectView(R.id.my_profile_avatar_default)
	ImageView avatarDefault;

	@InjectView(R.id.my_profile_name)
	TextView nickNameText;
	@InjectView(R.id.my_profile_to_sign)
	TextView signButton;
	@InjectView(R.id.my_profile_to_edit)
	View editBasiceInfoView;

	@InjectView(R.id.company_verify_status)
	ImageView statusView;

	@InjectView(R.id.month_invite_rank)
	TextView inviteText;
	@InjectView(R.id.month_vehicle_times)
	TextView vehicleText;

	@InjectView(R.id.name_container)
	View nameContainer;
	@InjectView(R.id.rank_container)
	View rankContainer;

	@InjectView(R.id.my_profile_avatar_container)
	View avatarContainer;
	@InjectView(R.id.my_profile_debug_container)
	View debugContainer;

	@InjectView(R.id.my_wallet_badgeview)
	BadgeView myWalletBadgeView;

	private UpYunManager upYunManager;
	private BasicInfo basicInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_profile,
				container, false);
		// Injection must come before updateAccountView, which writes to the injected fields. The
		// event-bus registration here is paired with the unregister in onDestroyView.
		Views.inject(this, rootView);
		upYunManager = getApp().getUpYunManager();
		getEventBus().register(this);
		account = getAccountManager().getAccount();
		updateAccountView(account);

		// Hands the wallet badge view to the shared badge manager so it can update it;
		// onDestroyView releases it.
		BadgeManager badgeManager = BadgeManager.getInstance(getActivity());
		badgeManager.registerBadgeView(BadgeManager.BadgeViewType.TYPE_MY_WALLET,
				myWalletBadgeView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hideCustomActionBar();
		// Runs each time the activity is created, so the debug entry stays hidden.
		debugContainer.setVisibility(View.GONE);
	}

	private void hideCustomActionBar() {
		// Assumes the host is an AppCompatActivity, since the cast fails otherwise. A missing
		// action bar is skipped.
		ActionBar bar = ((AppCompatActivity) getActivity())
				.getSupportActionBar();
		if (bar != null) {
			bar.setDisplayShowCustomEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The account manager gives two separate flags. The first asks for a redraw from the
		// stored account; the second asks for a network fetch of basic info through
		// basicInfoListener.
		if (getAccountManager().profileDataSetChanged()) {
			account = getAccountManager().getAccount();
			updateAccountView(account);
		}
		if (getAccountManager().profileNeedRefresh()) {
			getAccountManager().getBasicInfo(basicInfoListener);
		}
	}

	private NormenexRequestListener<BasicInfo> basicInfoListener = new NormenexRequestListener<BasicInfo>() {

		@Override
		public void onResponse(BasicInfo response, AttachData attach,
				NormenexError error) {
			handleBasicInfo(response, attach, error);
		}

		public void handleBasicInfo(BasicInfo info, AttachData attach,
				NormenexError error) {
			// The response may arrive after the fragment is detached, and then the views and
			// dialog are left alone. On success the info is shown and saved, and the changed flag
			// is cleared so the next onResume does not redraw again. A null info means the error
			// is printed.
			if (isAdded()) {
				cancelLoadingDialog();
				if (info != null) {
					basicInfo = info;
					updateProfileView(basicInfo);
					getAccountManager().saveProfileInfo(basicInfo);
					getAccountManager().profileDataSetChanged(false);
				} else {
					error.printStackTrace();
				}
			}
		}
	};

	private void updateAccountView(Account account) {
		if (account == null) {
			// Signed-out layout: avatar taps disabled, placeholder in the default image, name,
			// rank and edit hidden, sign button shown.
			avatarContainer.setClickable(false);
			avatarImage.setVisibility(View.INVISIBLE);
			avatarDefault.setVisibility(View.VISIBLE);
			avatarDefault.setImageResource(R.drawable.img_profile_avatar);
			nameContainer.setVisibility(View.GONE);
			rankContainer.setVisibility(View.GONE);
			editBasiceInfoView.setVisibility(View.INVISIBLE);
			signButton.setVisibility(View.VISIBLE);
		} else {
			avatarContainer.setClickable(true);
			nameContainer.setVisibility(View.VISIBLE);
			rankContainer.setVisibility(View.VISIBLE);
			editBasiceInfoView.setVisibility(View.VISIBLE);
			signButton.setVisibility(View.GONE);
			// The profile stored on the account is drawn at once; a later network fetch may
			// replace it.
			basicInfo = account.getProfile();
			updateProfileView(basicInfo);
		}
	}

	/**
	 * Becomes non-null once a network avatar request has been made. The placeholder is drawn only
	 * while it is null, so a refresh does not cover an avatar already shown. Sign-out sets it back
	 * to null.
	 */
	private ImageLoader.ImageContainer avatarRequest = null;

	private void updateProfileView(BasicInfo info) {
		// A null info leaves every view as it was.
		if (info == null) {
			return;
		}

		if (info.getUser() != null) {
			UserInfo user = info.getUser();
			nickNameText.setText(user.getName());
			if (avatarRequest == null) {
				avatarImage.setImageResource(R.drawable.img_profile_avatar);
			}
			if (!TextUtils.isEmpty(user.getPicture())) {
				// The disk cache is read at most once per fragment instance. Its image is shown
				// only if the network avatar has not arrived, so a slower disk read cannot replace
				// the network image.
				if (!avatarDiskLoaded) {
					upYunManager.getBitmapFromDisk(user.getPicture(),
							new TaskListener() {
								@Override
								public void onTaskResult(Object result,
										TaskError error) {
									handleAvatarDisk((ImageEvent) result, error);
								}

								public void handleAvatarDisk(ImageEvent event,
										TaskError error) {
									avatarDiskLoaded = true;
									if (isAdded() && !avatarLoaded && event != null
											&& event.getBitmap() != null) {
										showAvatar(event.getBitmap());
									}
								}
							});
				}
				// A network request is made on every call with a picture, even after a disk hit;
				// avatarImageListener closes this loading dialog.
				loadingDialog(0, 0);
				avatarRequest = upYunManager
						.getImageLoader()
						.get(UpyunUtils.getUpyunUrl(user.getPicture()),
								avatarImageListener);
			}
		}
		// The status icon appears only when the company's verified value is exactly 2. Any other
		// value, or no company, hides it.
		if (info.getCompanyInfo() != null
				&& info.getCompanyInfo().getVerified() == 2) {
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.GONE);
		}

		if (info.getRank() != null) {
			// Each line is the label resource followed by the number. For example, an invite rank
			// of 7 gives the label text then "7". A missing rank keeps the previous text.
			inviteText.setText(R.string.month_invite_rank);
			inviteText.append(String.valueOf(info.getRank().getInviteRank()));

			vehicleText.setText(R.string.month_vehicle_times);
			vehicleText.append(String.valueOf(info.getRank().getContractCount()));
		}
	}

	@Subscribe
	public void onEvent(AccountEvent event) {
		// gotAccessToken and complete reload the account and start a basic info fetch whose
		// listener closes the loading dialog. signOut and cancel clear the account, profile and
		// avatar request, so the next sign-in starts from the placeholder. Other statuses are
		// ignored.
		switch (event.getAccountStatus()) {
		case gotAccessToken:
		case complete:
			account = getAccountManager().getAccount();
			updateAccountView(account);
			loadingDialog(0, 0);
			getAccountManager().getBasicInfo(basicInfoListener);
			break;
		case signOut:
		case cancel:
			account = null;
			basicInfo = null;
			avatarRequest = null;
			updateAccountView(account);
			break;
		}
	}

	@Subscribe
	public void onEvent(MyProfileEvent event) {
		// Rereads the profile saved in the account manager instead of fetching it; other event
		// types are ignored.
		switch (event.getType()) {
		case appSuccess:
		case infoChange:
			basicInfo = getAccountManager().getProfileInfo();
			updateProfileView(basicInfo);
			break;
		}
	}

	private ImageLoader.ImageListener avatarImageListener = new ImageLoader.ImageListener() {
		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// Success sets avatarLoaded before showing the image, which stops a later disk result
			// from overwriting it. The bitmap is then written to disk under the profile's avatar
			// key.
			if (isAdded()) {
				cancelLoadingDialog();
				if (response != null && response.getBitmap() != null) {
					avatarLoaded = true;
					showAvatar(response.getBitmap());
					if (basicInfo != null) {
						upYunManager.putBitmapToDisk(basicInfo.getAvatar(),
								response.getBitmap());
					}
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			cancelLoadingDialog();
			error.printStackTrace();
		}
	};

	private void showAvatar(Bitmap avatar) {
		// Scales the bitmap to a square whose side is the header avatar height in pixels, then
		// shows the real image in place of the default one.
		int size = getResources().getDimensionPixelSize(
				R.dimen.profile_header_avatar_height);
		Bitmap promoted = UpyunUtils.promoteBitmp(avatar, size, size);
		avatarImage.setVisibility(View.VISIBLE);
		avatarDefault.setVisibility(View.INVISIBLE);
		avatarImage.setImageBitmap(promoted);
	}

	/**
	 * Shared by the disk and network avatar callbacks; this class only ever sets each of them to
	 * true.
	 */
	private boolean avatarDiskLoaded = false;
	private boolean avatarLoaded = false;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the onCreateView registration so events stop reaching a fragment without views.
		// The ticket badge type is unregistered along with the wallet one.
		getEventBus().unregister(this);
		BadgeManager badgeManager = BadgeManager.getInstance(getActivity());
		badgeManager.unRegisterBadgeView(BadgeManager.BadgeViewType.TYPE_MY_TICKET);
		badgeManager.unRegisterBadgeView(BadgeManager.BadgeViewType.TYPE_MY_WALLET);
	}
}
