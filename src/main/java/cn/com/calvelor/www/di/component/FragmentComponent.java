/*
 * Each inject call builds a new presenter and sets it on the fragment through
 * BaseFragment_MembersInjector.injectMPresenter. The taxi presenters get the single taxi data
 * manager held by AppComponent, so every fragment works on the same manager.
 */
package cn.com.calvelor.www.di.component;

import cn.com.calvelor.www.base.BaseFragment_MembersInjector;
import cn.com.calvelor.www.presenters.taxi.OrderEvaluateFruitPresenter;
import cn.com.calvelor.www.presenters.taxi.OrderEvaluatePresenter;
import cn.com.calvelor.www.presenters.taxi.OrderPayPresenter;
import cn.com.calvelor.www.ui.taxi.fragment.OrderEvaluateFragment;
import cn.com.calvelor.www.ui.taxi.fragment.OrderEvaluateFruitFragment;
import cn.com.calvelor.www.ui.taxi.fragment.OrderPayFragment;

/**
 * Gives each MVP fragment its presenter, built on the app component's data managers (written out
 * by hand, the build runs no annotation processor).
 */
public class FragmentComponent {

    /**
     * Source of the shared data managers; presenters built here see only what this component hands
     * out.
     */
    private final AppComponent appComponent;

    public FragmentComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    public void inject(OrderEvaluateFragment fragment) {
        BaseFragment_MembersInjector.injectMPresenter(fragment, new OrderEvaluatePresenter(appComponent.taxiDataManager()));
    }

    public void inject(OrderEvaluateFruitFragment fragment) {
        // This presenter is built without a data manager, so nothing is taken from the app
        // component.
        BaseFragment_MembersInjector.injectMPresenter(fragment, new OrderEvaluateFruitPresenter());
    }

    public void inject(OrderPayFragment fragment) {
        BaseFragment_MembersInjector.injectMPresenter(fragment, new OrderPayPresenter(appComponent.taxiDataManager()));
    }
}
