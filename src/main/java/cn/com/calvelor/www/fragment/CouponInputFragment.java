/*
 * Lets the user enter a coupon code and exchange it through the profile manager. A click checks
 * the network and the input, then sends at most one request at a time. The listener clears that
 * request, flags the wallet for refresh on success, or shows the error.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.manager.ProfileManager;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import org.json.JSONObject;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

public class CouponInputFragment extends InteractiveDataFragment {

    @InjectView(R.id.coupon_input)
    EditText couponInput;

    /**
     * Both managers are set in onCreateView, so they stay null until the view exists.
     */
    private ProfileManager profileManager;
    private AccountManager accountManager;
    /**
     * Non-null while an exchange is in flight; further taps are ignored until the listener clears
     * it.
     */
    private Request exchangeRequest;


    private NormenexRequestListener<JSONObject> exchangeListener = new NormenexRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject object, AttachData attachData, NormenexError error) {
            cancelLoadingDialog();
            exchangeRequest = null;
            if (object != null) {
                // The success toast needs an attached fragment, so it is skipped once detached;
                // the wallet flag is still set.
                if (isAdded()) {
                    NormenexViewUtils.showToast(getActivity(),getString(R.string.my_profile_coupon_exchange_success));
                }
                accountManager.needRefreshWallet(true);
            } else if (error != null) {
                NormenexViewUtils.showToast(getActivity(), error.getMessage());
                error.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon_input, container, false);
        Views.inject(this, rootView);
        getActivity().setTitle(R.string.my_profile_coupon_code);
        profileManager = getToken().getProfileManager();
        accountManager = getAccountManager();
        return rootView;
    }

    @OnClick(R.id.coupon_exchange)
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_exchange:
                submitCoupon(couponInput.getText().toString());
                break;
            default:
                break;
        }
    }

    private void submitCoupon(String coupon) {
        if (DeviceUtils.isNetworkAvailable(getActivity())) {
            // An empty field gives a toast and sends nothing.
            if (TextUtils.isEmpty(coupon)) {
                NormenexViewUtils.showToast(getActivity(), getString(R.string.empty_coupon_error));

            } else {
                if (exchangeRequest == null) {
                    loadingDialog(0, 0);
                    exchangeRequest = profileManager.exchangeCoupon(coupon, exchangeListener);
                }
            }
        } else {
            NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
        }
    }

    /**
     * Back closes the whole activity and reports the event as handled.
     */
    @Override
    public boolean onBackEvent() {
        getActivity().finish();
        return true;
    }
}
