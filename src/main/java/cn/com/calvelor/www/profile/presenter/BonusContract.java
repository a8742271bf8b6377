/*
 * Pairs a bonus screen view and presenter. The presenter pages bonuses by a load mode and
 * exchanges a bonus code; the view receives shared bonuses with a LoadMode, plus a bonus package
 * to display.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BonusPackageBean;
import cn.com.calvelor.www.data.model.ShareBonusBean;

import java.util.List;

public interface BonusContract {
    enum LoadMode {
        EGetNewBonuses,
        EGetMoreBonuses,
        EHasNoMoreBonuses
    }

    interface View2 extends BaseContractView {

        void clearBonuses();

        void showBonuses(LoadMode loadMode, List<ShareBonusBean> list);

        void showBonusPackage(BonusPackageBean bonusPackageBean);
    }

    interface Presenter extends BasePresenter<View2> {

        void loadBonuses(int loadMode);

        void exchangeBonus(String bonusCode);
    }
}
