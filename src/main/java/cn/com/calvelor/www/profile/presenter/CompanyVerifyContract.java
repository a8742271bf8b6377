/*
 * Defines the company verification screen. The presenter loads the stored verification status,
 * submits a company id for verification and resets it. The view shows that status, a verified
 * company or a company still pending, or the outcome of a reset.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.CompanyInfoBean;

public interface CompanyVerifyContract {

	interface CompanyVerifyView extends BaseContractView {

		void showVerificationStatus(CompanyInfoBean companyInfoBean);

		void showVerifiedCompany(CompanyInfoBean companyInfoBean);

		void showVerifyingCompany(CompanyInfoBean companyInfoBean);

		void onVerificationReset();
	}

	interface CompanyVerifyPresenter extends BasePresenter<CompanyVerifyView> {

		void loadVerificationStatus();
		void verifyCompany(String companyId);
		void resetVerification();
	}
}
