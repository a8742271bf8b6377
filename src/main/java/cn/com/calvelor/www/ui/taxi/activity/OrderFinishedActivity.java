/*
 * Hosts one of three order-completion screens: payment, evaluation, or evaluation result. The
 * choice comes from a FragmentType stored in the launch bundle by one of the static start helpers.
 * On setup it reads that type and places the matching fragment with the whole bundle as arguments.
 * It then sets the title bar's back button to match. The payment screen also blocks the hardware
 * back key through allowBack.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.ui.common.fragments.TitleBarFragment;
import cn.com.calvelor.www.ui.taxi.fragment.OrderEvaluateFragment;
import cn.com.calvelor.www.ui.taxi.fragment.OrderEvaluateFruitFragment;
import cn.com.calvelor.www.ui.taxi.fragment.OrderPayFragment;

import java.io.Serializable;

public class OrderFinishedActivity extends BaseActivity {

    private TitleBarFragment titleBar;
    private BaseFragment fragment;
    private FragmentType fragmentType;

    /**
     * Set by showFragment; false only for the payment screen, where onKeyDown swallows the back
     * key.
     */
    private boolean allowBack = true;

    @Override
    protected void initInject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_order_finished;
    }

    @Override
    protected void initEventAndData() {
        titleBar = (TitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.titlebar);
        Bundle bundle = getIntent().getExtras();
        // The type must be in the extras; the static start helpers below are what put it there
        // under fragment_type.
        fragmentType = (FragmentType) bundle.getSerializable("fragment_type");

        showFragment(fragmentType, bundle);
        updateTitleBar(fragmentType);
    }

    /**
     * Chooses the fragment and the back-key rule from the type, then passes the full launch bundle
     * as arguments. Those arguments include the order under order_info.
     */
    private void showFragment(FragmentType fragmentType, Bundle bundle) {

        fragment = null;

        switch (fragmentType) {
            case PayFragment:
                allowBack = false;
                fragment = new OrderPayFragment();
                break;
            case EvaluateFragment:
                allowBack = true;
                fragment = new OrderEvaluateFragment();
                break;
            case EvaluateFruitFragment:
                allowBack = true;
                fragment = new OrderEvaluateFruitFragment();
                break;
        }

        if (fragment != null) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            // A new fragment is committed only when the container is empty. A fragment already
            // there, such as one restored by the fragment manager, stays, and the newly built
            // instance is discarded.
            if (fragmentManager.findFragmentById(R.id.order_finished_container) == null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.order_finished_container, fragment);
                transaction.commit();
            }
        }
    }


    /**
     * Only the payment type hides the back button, matching allowBack being false for it in
     * showFragment.
     */
    private void updateTitleBar(FragmentType fragmentType) {
        switch (fragmentType) {
            case PayFragment:
                titleBar.setTitle("");
                titleBar.showBackButton(false);
                break;
            case EvaluateFragment:
                titleBar.setTitle("");
                titleBar.showBackButton(true);
                break;
            case EvaluateFruitFragment:
                titleBar.setTitle("");
                titleBar.showBackButton(true);
                break;
        }
    }

    /**
     * Consuming the key by returning true stops the base class from finishing the activity while
     * payment is shown. All other keys and types pass through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !allowBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing when either argument is null, so the activity is never started without an
     * order.
     */
    public static void startPay(Context context, OrderInfoBean orderInfoBean) {
        if (context == null || orderInfoBean == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("order_info", orderInfoBean);
        bundle.putSerializable("fragment_type", FragmentType.PayFragment);

        Intent intent = new Intent(context, OrderFinishedActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as startPay but selects the evaluation screen, which allows going back.
     */
    public static void startEvaluate(Context context, OrderInfoBean orderInfoBean) {
        if (context == null || orderInfoBean == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("order_info", orderInfoBean);
        bundle.putSerializable("fragment_type", FragmentType.EvaluateFragment);

        Intent intent = new Intent(context, OrderFinishedActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as startPay but selects the evaluation-result screen.
     */
    public static void startEvaluateFruit(Context context, OrderInfoBean orderInfoBean) {
        if (context == null || orderInfoBean == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("order_info", orderInfoBean);
        bundle.putSerializable("fragment_type", FragmentType.EvaluateFruitFragment);

        Intent intent = new Intent(context, OrderFinishedActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Passed through the bundle with putSerializable and read back by initEventAndData under
     * fragment_type.
     */
    public enum FragmentType implements Serializable {
        PayFragment, EvaluateFragment, EvaluateFruitFragment
    }
}
