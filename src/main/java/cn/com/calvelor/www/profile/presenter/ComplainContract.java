/*
 * Defines the complaint screen. The presenter loads bus lines for searching, supplies the
 * complaint items to choose from and submits a complaint built from a line, a plate, item codes,
 * free text and a phone number. The view is told only when a submission succeeds.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BriefLineInfoBean;
import cn.com.calvelor.www.data.model.ComplainItemBean;

import java.util.List;

public interface ComplainContract {

	interface ComplainView extends BaseContractView {
		void onComplainSubmitted();
	}

	interface ComplainPresenter extends BasePresenter<ComplainView> {
		void loadBriefLines();
		List<ComplainItemBean> getComplainItems();

		void submitComplain(BriefLineInfoBean briefLineInfoBean, String
				busPlate, List<String> itemCodes, String complain, String phoneNum);

		List<BriefLineInfoBean> searchLines(String s);
	}
}
