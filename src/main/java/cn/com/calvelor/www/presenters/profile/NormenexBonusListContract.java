/*
 * Presenter and view contract for paged shared bonuses: the presenter loads pages by index and
 * claims a bonus by id, while the view shows a page of bonuses tagged by MessageType or a single
 * BonusPackageBean.
 */
package cn.com.calvelor.www.presenters.profile;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BonusPackageBean;
import cn.com.calvelor.www.data.model.ShareBonusBean;

import java.util.List;

public interface NormenexBonusListContract {
	interface BonusListPresenter extends BasePresenter<BonusListView>{
		void loadBonuses(int pageIndex);
		void claimBonus(String bonusId);
	}
	interface BonusListView extends BaseContractView{
		void showLoading();
		void showBonuses(MessageType type, List<ShareBonusBean> bonusBeen);
		void showBonusPackage(BonusPackageBean bonus);
	}
	enum MessageType{
		EGetNewBonuses, EGetMoreBonuses,
		EHasNoMoreBonuses
	}
}
