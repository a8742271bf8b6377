/*
 * Hosts the recharge screen, with AmountMoneyFragment in moneyItemContainer and
 * MoneyRechargeFragment in rechargeContainer, and relays between them. The amount fragment stores
 * the user's choice here through setMoneyInfo and calls onLoadMoneyFinish when its list request
 * ends, which enables the pay buttons. The recharge fragment reads the choice back with
 * getMoneyInfo. Both fragments show loading through isShowProgressBar and isShowProgressWaiting,
 * and tag their requests with this activity's class name so onStop cancels them.
 */
package cn.com.calvelor.www.recharge;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.recharge.MoneyInfo;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class RechargeActivity extends BaseActionBarActivity {

    private ProgressBarCircularIndeterminate progressBar;
    private MaterialDialog waitingDialog;

    private AmountMoneyFragment amountFragment;
    private MoneyRechargeFragment rechargeFragment;

    private MoneyInfo selectedMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        waitingDialog = new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true, 0).build();
        // A tap outside cannot close the dialog while a request is pending.
        waitingDialog.setCanceledOnTouchOutside(false);

        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress);

        if (savedInstanceState != null) {
            // After recreation the framework restores both fragments; only the recharge fragment
            // is looked up again, since onLoadMoneyFinish calls it, and selectedMoney starts null
            // until an amount is checked again.
            rechargeFragment = (MoneyRechargeFragment) getFragmentManager().findFragmentById(R.id.rechargeContainer);
            return;
        }
        amountFragment = new AmountMoneyFragment();
        rechargeFragment = new MoneyRechargeFragment();

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.moneyItemContainer, amountFragment);
        fragmentTransaction.replace(R.id.rechargeContainer, rechargeFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every pending request tagged with this class name, so none of their callbacks
        // reach the fragments after the screen stops.
        App.get().getRequestQueue().cancelAll(getLocalClassName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates no menu of its own, so only the fragments' items, such as refresh, appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void isShowProgressBar(boolean flag) {
        if (flag) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void isShowProgressWaiting(boolean flag) {
        if (flag) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    public void setMoneyInfo(MoneyInfo moneyInfo) {
        selectedMoney = moneyInfo;
    }

    public MoneyInfo getMoneyInfo() {
        return selectedMoney;
    }

    public void onLoadMoneyFinish() {
        // Enables payment once the amount load ends, including after a failed load.
        rechargeFragment.onRechageAble(true);
    }
}
