/*
 * Defines the trip contract list screen. The presenter either fetches a day's tickets remotely or
 * reads them locally, each by year, month and day, and the view shows the resulting contract list.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.ContractBean;

import java.util.List;

public interface ContractListContract {

	interface ContractListView extends BaseContractView {
		void showContracts(List<ContractBean> contracts);
	}

	interface ContractListPresenter extends BasePresenter<ContractListView> {
	    void fetchTicketsByDate(int year, int month, int day);
	    void loadTicketsByDate(int year, int month, int day);
	}
}
