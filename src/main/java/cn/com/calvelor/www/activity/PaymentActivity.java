/*
 * Shows the contract payment screen by hosting ContractPayFragment in the payment container,
 * passing it the intent extras. The PaymentContract extra is kept so that leaving through back or
 * up runs unpay. When the fragment reports it can operate, unpay tells it to go back and shows a
 * bus-type unpaid dialog for the contract id. Without a contract, back and up just finish.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.features.DisplayUnpayDialog;
import cn.com.calvelor.www.fragment.ContractPayFragment;
import cn.com.calvelor.www.model.PaymentContract;

public class PaymentActivity extends NormenexActivity {

    private PaymentContract contract;

    private ContractPayFragment payFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Bundle args = getIntent().getExtras();
        // A missing PaymentContract extra leaves contract null, which switches back and up to a
        // plain finish.
        contract = (PaymentContract) args.getSerializable("PaymentContract");
        // After re-creation the restored fragment is looked up rather than created again, so
        // payFragment points at the instance actually on screen.
        if (savedInstanceState != null) {
            payFragment = (ContractPayFragment) getSupportFragmentManager().findFragmentById(R.id.payment_fragment_container);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        payFragment = new ContractPayFragment();
        payFragment.setArguments(args);
        transaction.replace(R.id.payment_fragment_container, payFragment);
        transaction.commit();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key is always consumed; unpay or finish decides what happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contract != null) {
                unpay();
            } else {
                finish();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            if (contract != null) {
                unpay();
            } else {
                finish();
            }

        }
        return false;
    }

    public void unpay() {
        // While the fragment reports it cannot operate, nothing happens, so back and up leave the
        // screen open.
        if (payFragment.isOperationAble()) {
            payFragment.onBackHome();
            DisplayUnpayDialog display = new DisplayUnpayDialog(this, DisplayUnpayDialog.UnpayType.BUS);
            display.setFinishable(true);
            display.dislpay(contract.getContract().getContractId());
        }
    }
}
