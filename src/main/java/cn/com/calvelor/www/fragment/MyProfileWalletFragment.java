/*
 * Shows the wallet summary, with cash balance, mileage, coupon and bonus amounts, and opens a
 * detail screen for each. On creation it fills the texts from the locally saved wallet and then
 * asks the account manager for a fresh summary, passing the saved wallet's timestamp. The response
 * listener redraws the texts, saves the new wallet and clears the account manager's refresh-needed
 * flag. When a detail screen returns, a new request is made only if that flag is set. Badge views
 * are registered with the shared BadgeManager while the view exists and unregistered in
 * onDestroyView.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MyProfileCategoryActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.Wallet;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.badge.BadgeManager;
import cn.com.calvelor.www.view.badge.BadgeView;

import yolu.tools.utils.DeviceUtils;

public class MyProfileWalletFragment extends InteractiveDataFragment {

    /**
     * Shared by every detail screen; onActivityResult checks it before deciding whether to reload
     * the summary.
     */
    private static final int categoryRequestCode = 31;
    @InjectView(R.id.my_profile_account_amount)
    TextView accountBalanceText;
    @InjectView(R.id.my_profile_mileage_amount)
    TextView mileageAmountText;
    @InjectView(R.id.my_profile_coupon_amount)
    TextView couponAmountText;
    @InjectView(R.id.my_profile_bonus_amount)
    TextView bonusAmountText;
    @InjectView(R.id.mileage_badgeview)
    BadgeView mileageBadgeView;
    @InjectView(R.id.coupon_badgeview)
    BadgeView couponBadgeView;
    @InjectView(R.id.bonus_badgeview)
    BadgeView bonusBadgeView;
    private Wallet wallet;
    private boolean refreshPending = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);
        Views.inject(this,view);
        getActivity().setTitle(R.string.my_profile_my_wallet);
        // The saved wallet is shown before the network request so the screen has values at once;
        // requestWalletSummary reads this field's timestamp.
        wallet = loadWallet();
        showWallet(wallet);
        requestWalletSummary();
        BadgeManager badgeManager = BadgeManager.getInstance(getActivity());
        badgeManager.registerBadgeView(BadgeManager.BadgeViewType.TYPE_MILEAGE, mileageBadgeView);
        badgeManager.registerBadgeView(BadgeManager.BadgeViewType.TYPE_COUPON, couponBadgeView);
        badgeManager.registerBadgeView(BadgeManager.BadgeViewType.TYPE_BONUS, bonusBadgeView);
        return view;
    }

    @OnClick({R.id.my_profile_account_container, R.id.my_profile_mileage_container,
            R.id.my_profile_coupon_container, R.id.my_profile_bonus_container})
    public void onItemClick(View view) {
        // All four containers open the same host activity, and the extra names the fragment it
        // shows.
        Intent intent = new Intent(getActivity(), MyProfileCategoryActivity.class);
        switch (view.getId()) {
            case R.id.my_profile_mileage_container:// mileage
                intent.putExtra("fragment_intent", MyProfileWalletMileageFragment.class.getName());
                break;
            case R.id.my_profile_account_container://amount
                intent.putExtra("fragment_intent", MyProfileWalletCashFragment.class.getName());
                break;
            case R.id.my_profile_coupon_container:// coupon
                intent.putExtra("fragment_intent", MyProfileWalletCouponFragment.class.getName());
                break;
            case R.id.my_profile_bonus_container:// bonus
                intent.putExtra("fragment_intent", MyProfileWalletBonusFragment.class.getName());
                break;
        }
        startActivityForResult(intent, categoryRequestCode);
    }

    private void showWallet(Wallet wallet) {

        // A missing wallet or a timestamp below 1, such as 0, counts as no data and blanks all
        // four texts.
        if (wallet == null || wallet.getTimestamp() < 1) {
            mileageAmountText.setText("");
            couponAmountText.setText("");
            bonusAmountText.setText("");
            accountBalanceText.setText("");
        } else {
            // Formatting the amounts needs the activity, so the texts are set only while the
            // fragment is attached.
            if (isAdded()) {
                mileageAmountText.setText(wallet.getMileageAmount(getActivity()));
                couponAmountText.setText(wallet.getCouponAmount(getActivity()));
                bonusAmountText.setText(wallet.getBonusAmount(getActivity()));
                accountBalanceText.setText(wallet.getCashAmount(getActivity()));
            }
        }

    }



    private NormenexRequestListener<Wallet> walletListener = new NormenexRequestListener<Wallet>() {

        public void handleWalletResponse(Wallet wallet, AttachData attachData, NormenexError error) {
            // The loading dialog is dismissed on every response, whether it carries a wallet, an
            // error or neither.
            cancelLoadingDialog();
            if (wallet != null && isAdded()) {
                MyProfileWalletFragment.this.wallet = wallet;
                showWallet(MyProfileWalletFragment.this.wallet);
                // Saving the wallet and clearing needRefreshWallet means a later return from a
                // detail screen requests nothing unless the flag is set again.
                getAccountManager().saveWallet(MyProfileWalletFragment.this.wallet);
                getAccountManager().needRefreshWallet(false);
            } else if (error != null && isAdded()) {
                NormenexViewUtils.showToast(getActivity(), error.getMessage());
                error.printStackTrace();
            }
        }

        @Override
        public void onResponse(Wallet response, AttachData attachData, NormenexError error) {
            handleWalletResponse(response, attachData, error);
        }
    };

    private Wallet loadWallet() {
        return getAccountManager().loadLocalWallet();
    }

    private void requestWalletSummary() {
        if (DeviceUtils.isNetworkAvailable(getActivity())) {
            getAccountManager().getAccountSummary(wallet.getTimestamp(), walletListener);
        } else {
            // With no network the dialog is dismissed at once, because no response will arrive to
            // dismiss it.
            cancelLoadingDialog();
            NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case categoryRequestCode:
                if (getAccountManager().needRefreshWallet()) {
                    // The dialog shown here is dismissed by walletListener or by the no-network
                    // branch.
                    loadingDialog(0, 0);
                    requestWalletSummary();
                }
                break;
        }
        // super runs for every request code, after the check.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering by type releases the badge views this fragment registered in onCreateView.
        BadgeManager badgeManager = BadgeManager.getInstance(getActivity());
        badgeManager.unRegisterBadgeView(BadgeManager.BadgeViewType.TYPE_MILEAGE);
        badgeManager.unRegisterBadgeView(BadgeManager.BadgeViewType.TYPE_COUPON);
        badgeManager.unRegisterBadgeView(BadgeManager.BadgeViewType.TYPE_BONUS);
    }

    @Override
    public boolean onBackEvent() {
        // Back finishes the whole host activity, and returning true reports the event as handled.
        getActivity().finish();
        return true;
    }
}
