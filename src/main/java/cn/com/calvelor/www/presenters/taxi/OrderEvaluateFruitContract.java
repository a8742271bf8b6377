package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

/**
 * The rating of a taxi order once it was given; the screen shows what the order carries.
 */
public interface OrderEvaluateFruitContract {

    interface View extends BaseContractView {
    }

    interface Presenter extends BasePresenter<View> {
    }
}
