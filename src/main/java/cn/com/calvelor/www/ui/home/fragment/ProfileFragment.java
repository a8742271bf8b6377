/*
 * Drives the profile screen: a header view for the account, a list of entries that open the
 * wallet, tickets, addresses and other pages, and a bicycle-history row that can be hidden. Setup
 * adds the header and registers on the event bus. Each resume asks the presenter to refresh the
 * account and register badges, and destroy undoes these steps. The presenter answers through
 * showAccount or showNoAccount. Taps on login-required entries go to AccountActivity while the
 * presenter holds no account.
 */
package cn.com.calvelor.www.ui.home.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.presenter.ProfileContract;
import cn.com.calvelor.www.presenter.ProfilePresenter;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.remote.UrlConstants;
import cn.com.calvelor.www.di.component.FragmentComponent;
import cn.com.calvelor.www.ui.event.VisibleEvent;
import cn.com.calvelor.www.ui.event.VisibleEventHandler;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.common.activitys.WebViewActivity;
import cn.com.calvelor.www.ui.home.view.ProfileHeaderView;
import cn.com.calvelor.www.ui.profile.activity.NormenexCooperateActivity;
import cn.com.calvelor.www.ui.profile.activity.ProfileUniversalActivity;
import cn.com.calvelor.www.ui.profile.activity.ShareInviteActivity;
import cn.com.calvelor.www.ui.profile.activity.TicketListActivity;
import cn.com.calvelor.www.ui.profile.fragment.AboutNormenexFragment;
import cn.com.calvelor.www.ui.profile.fragment.CommonLocationFragment;
import cn.com.calvelor.www.ui.profile.fragment.ComplainFragment;
import cn.com.calvelor.www.ui.profile.fragment.DebugFragment;
import cn.com.calvelor.www.ui.profile.fragment.NormenexBicycleHistoryFragment;
import cn.com.calvelor.www.ui.profile.fragment.NormenexWalletFragment;
import cn.com.calvelor.www.ui.profile.fragment.VerifyCompanyFragment;
import cn.com.calvelor.www.util.EventBusUtil;

public class ProfileFragment extends BaseFragment<ProfilePresenter> implements ProfileContract.View, VisibleEventHandler {

    @BindView(R.id.layout_debug)
    LinearLayout mDebugLayout;
    @BindView(R.id.profile_header)
    LinearLayout mProfileHeader;

    @BindView(R.id.profile_bicycle_history)
    TextView bicycleHistory;
    @BindView(R.id.bicycle_line_view)
    View bicycleLineView;

    private boolean bicycleEnabled;

    private ProfileHeaderView headerView;

    /**
     * Only delegates to the base class; initInject uses the result to inject this fragment.
     */
    @Override
    protected FragmentComponent getFragmentComponent() {
        return super.getFragmentComponent();
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void initEventAndData() {
        // Created here, before any presenter callback, because showAccount and showNoAccount write
        // straight into headerView.
        headerView = new ProfileHeaderView(getActivity());
        mProfileHeader.addView(headerView.getView());

        // Registering lets onVisibleEvent receive VisibleEvent posts; the registration is undone
        // in onDestroy.
        EventBusUtil.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so the header is re-read each time the fragment
        // returns to the front.
        mPresenter.refreshAccount();
        mPresenter.registerBadges();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes destroy on to the header view, which exists only after initEventAndData has run.
        headerView.onDestroy();
        mPresenter.unregisterBadges();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onVisibleEvent(VisibleEvent event) {
        bicycleEnabled = event.getVisible();
        // A false event hides both the history entry and its divider with GONE, so neither takes
        // up space.
        if (bicycleEnabled) {
            bicycleLineView.setVisibility(View.VISIBLE);
            bicycleHistory.setVisibility(View.VISIBLE);
        } else {
            bicycleLineView.setVisibility(View.GONE);
            bicycleHistory.setVisibility(View.GONE);
        }
    }

    public void onTipsChanged(boolean visible) {
    }

    @Override
    public void showAccount(AccountBean bean) {
        headerView.setAccount(bean);
    }

    @Override
    public void showNoAccount() {
        // Passing null tells the header there is no account to display.
        headerView.setAccount(null);
    }

    /**
     * Seven entries need an account. Cooperate, contract service, about and debug open for anyone.
     */
    private boolean isLoginRequired(int id) {
        switch (id) {
            case R.id.profile_wallet:
            case R.id.profile_ticket:
            case R.id.profile_usual_address:
            case R.id.profile_company_identification:
            case R.id.profile_bicycle_history:
            case R.id.profile_report:
            case R.id.profile_normenex_gift:
                return true;
        }
        return false;
    }

    @OnClick({R.id.profile_wallet, R.id.profile_ticket, R.id.profile_usual_address, R.id.profile_company_identification,
            R.id.profile_bicycle_history, R.id.profile_cooperate, R.id.profile_report,
            R.id.profile_normenex_gift, R.id.profile_contract_service, R.id.profile_about, R.id.profile_debug})
    public void onClick(View v) {
        // Example: tapping the wallet with no account opens AccountActivity with false. With an
        // account, the same tap opens ProfileUniversalActivity hosting NormenexWalletFragment.
        if (isLoginRequired(v.getId()) && mPresenter.getAccount() == null) {
            AccountActivity.start(getActivity(), false);
        } else {
            switch (v.getId()) {
                case R.id.profile_wallet:
                    // Destination fragments are passed by class name to the shared host activity.
                    ProfileUniversalActivity.start(getActivity(), NormenexWalletFragment.class.getName());
                    break;
                case R.id.profile_ticket:
                    TicketListActivity.start(getActivity());
                    break;
                case R.id.profile_usual_address:
                    ProfileUniversalActivity.start(getActivity(), CommonLocationFragment.class.getName());
                    break;
                case R.id.profile_company_identification:
                    ProfileUniversalActivity.start(getActivity(), VerifyCompanyFragment.class.getName());
                    break;
                case R.id.profile_bicycle_history:
                    ProfileUniversalActivity.start(getActivity(), NormenexBicycleHistoryFragment.class.getName());
                    break;
                case R.id.profile_report:
                    ProfileUniversalActivity.start(getActivity(), ComplainFragment.class.getName());
                    break;
                case R.id.profile_contract_service:
                    // Opens the fixed bicycle service URL in the web view screen.
                    WebViewActivity.start(getContext(), UrlConstants.BICYCLE_SERVICE);
                    break;
                case R.id.profile_normenex_gift:
                    ShareInviteActivity.start(getActivity());
                    break;
                case R.id.profile_cooperate:
                    NormenexCooperateActivity.start(getActivity());
                    break;
                case R.id.profile_about:
                    ProfileUniversalActivity.start(getActivity(), AboutNormenexFragment.class.getName());
                    break;
                case R.id.profile_debug:
                    ProfileUniversalActivity.start(getActivity(), DebugFragment.class.getName());
                    break;
            }
        }
    }
}
