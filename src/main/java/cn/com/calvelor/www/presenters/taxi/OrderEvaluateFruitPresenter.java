/*
 * Presenter for the screen that shows a rating already given; it adds nothing to RxPresenter
 * beyond an injectable constructor.
 */
package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.RxPresenter;

import javax.inject.Inject;

public class OrderEvaluateFruitPresenter extends RxPresenter<OrderEvaluateFruitContract.View>
        implements OrderEvaluateFruitContract.Presenter {

    @Inject
    public OrderEvaluateFruitPresenter() {
    }
}
