/*
 * Presenter and view contract for paged bill history: loadFirstPage and loadPage ask for pages,
 * and the view gets a loading state, an error message, or bills tagged as new, appended or
 * exhausted.
 */
package cn.com.calvelor.www.presenters.profile;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BillHistoryBean;

import java.util.List;

public interface NormenexBillHistoryContract {
	interface BillHistoryPresenter extends BasePresenter<BillHistoryView>{
		void loadFirstPage();
		void loadPage(int pageIndex);
	}
	interface  BillHistoryView extends BaseContractView{
		void showLoading();
		void showError(String message);
		void showBills(MessageType type,List<BillHistoryBean> billList);
	}
	enum MessageType{
		EGetNewBills, EGetMoreBills, EHasNoMoreBills
	}
}
