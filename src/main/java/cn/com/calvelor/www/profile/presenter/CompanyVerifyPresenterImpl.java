/*
 * Drives the company verification screen. Attaching a view immediately shows the verification
 * status stored in the account manager. Verify and reset requests show a progress dialog, call the
 * account manager, dismiss the dialog on both success and failure, and then update the view. When
 * registered, a badge listener refreshes the profile on a verification badge and shows the company
 * returned with it. Login reloads the stored status, and dismissal finishes the host activity.
 * mView is declared untyped, so each use casts it to CompanyVerifyView.
 */
package cn.com.calvelor.www.profile.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.manager.BadgeManager;
import cn.com.calvelor.www.http.response.ProfileResponse;
import cn.com.calvelor.www.http.response.VerifyResponse;
import cn.com.calvelor.www.profile.presenter.CompanyVerifyContract.CompanyVerifyView;
import cn.com.calvelor.www.ui.common.badge.BadgeView2;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Extends RxPresenter without a type argument, which is why attachView takes a BaseContractView
 * and every view call needs a cast.
 */
public class CompanyVerifyPresenterImpl extends RxPresenter implements CompanyVerifyContract.CompanyVerifyPresenter, DismissEventHandler, LoginEventHandler {
	private BadgeManager badgeManager;
	private AccountDataManager accountManager;

	@Override
	public void attachView(BaseContractView view, Context context) {
		attachCompanyView((CompanyVerifyView) view, context);
	}

	@Inject
	CompanyVerifyPresenterImpl(
			BadgeManager badgeManager, AccountDataManager accountManager
	) {
		this.badgeManager = badgeManager;
		this.accountManager = accountManager;
	}

	public void attachCompanyView(CompanyVerifyView baseView, Context context) {
		// The base attach must run first, because loadVerificationStatus uses mView without a null
		// check.
		super.attachView(baseView, context);
		loadVerificationStatus();
	}

	@Override
	public void loadVerificationStatus() {
		((CompanyVerifyView) mView).showVerificationStatus(accountManager.getVerificationStatus());
	}

	@Override
	public void verifyCompany(String companyId) {
		// The dialog shown here is dismissed in both callbacks, so it stays up until the request
		// either succeeds or fails.
		accountManager.showProcessDialog(mContext);
		addSubscribe(accountManager.verifyCompany(companyId)
				.subscribe(new Action1<VerifyResponse>() {
					@Override
					public void call(VerifyResponse verifyResponse) {
						accountManager.dismissProcessDialog();
						// Only a verified value of 2 or 1 updates the view; any other value just
						// closes the dialog and leaves the screen as it was.
						if (verifyResponse.getCompanyInfo().getVerified() == 2) {
							//	认证已经通过
							if (mView != null) {
								((CompanyVerifyView) mView).showVerifiedCompany(verifyResponse.getCompanyInfo());
							}
						} else if (verifyResponse.getCompanyInfo().getVerified() == 1) {
							//	等待验证
							if (mView != null) {
								((CompanyVerifyView) mView).showVerifyingCompany(verifyResponse.getCompanyInfo());
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						handleNetworkThrowable(throwable);
						// The error is handled before the dialog is dismissed, which is the
						// reverse of the success path.
						accountManager.dismissProcessDialog();
					}
				}));
	}

	@Override
	public void resetVerification() {
		// Follows the same dialog pattern as verifyCompany; the Boolean result is not inspected,
		// so any successful emission counts as a reset.
		accountManager.showProcessDialog(mContext);
		addSubscribe(accountManager.resetVerification()
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						accountManager.dismissProcessDialog();
						if (mView != null) {
							((CompanyVerifyView) mView).onVerificationReset();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						handleNetworkThrowable(throwable);
						accountManager.dismissProcessDialog();
					}
				}));
	}

	/**
	 * Reached only from the badge listener. It reloads the profile and shows the account's company
	 * info through showVerifiedCompany, whatever that info's verified value is.
	 */
	private void refreshProfile() {
		addSubscribe(accountManager.refreshProfile()
				.subscribe(new Action1<ProfileResponse>() {
					@Override
					public void call(ProfileResponse profileResponse) {
						if (mView != null) {
							((CompanyVerifyView) mView).showVerifiedCompany(profileResponse.getAccount().getCompanyInfo());
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						handleNetworkThrowable(throwable);
					}
				}));
	}

	public void registerVerifyBadge() {
		// Nothing in this class calls registerVerifyBadge, so the badge-driven refresh happens
		// only after a caller outside this class invokes it.
		badgeManager.registerBadgeView(BadgeManager.BadgeViewType.TYPE_VERIFY, new VerifyBadgeListener());
	}

	private class VerifyBadgeListener implements BadgeView2 {

		@Override
		public void setBadge(BadgeManager.BadgeViewType type, int badgeNum) {
			switch (type) {
				case TYPE_VERIFY:
					// Only a count of exactly 1 triggers a refresh; for example 0 or 2 does
					// nothing, and so does every other badge type.
					if (badgeNum == 1) {
						refreshProfile();
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void setBadgeNum(int num) {

		}

		@Override
		public void refreshBadge() {

		}

		@Override
		public void clearBadge() {

		}
	}

	@Override
	public void onLoginEvent(LoginEvent event) {
		// Re-reads the stored status after login; like attach, this requires an attached view.
		loadVerificationStatus();
	}

	@Override
	public void onDismissEvent(DismissEvent event) {
		((BaseFragment) mView).getActivity().finish();
	}
}
