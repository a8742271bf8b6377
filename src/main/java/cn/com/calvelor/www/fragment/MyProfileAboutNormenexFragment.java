/*
 * Shows the app version and opens one of four web pages in WebviewActivity when a row is tapped;
 * the back event finishes the host activity. Views are bound in onCreateView, so versionText is
 * set before it is written.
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
import cn.com.calvelor.www.activity.WebviewActivity;

import yolu.tools.utils.PackageUtils;

public class MyProfileAboutNormenexFragment extends InteractiveDataFragment {
    @InjectView(R.id.my_profile_version)
    TextView versionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile_about_normenex, container, false);
        Views.inject(this, view);
        // The text is the label string, then "V", then the reported version, so version 1.2 gives
        // the label followed by "V1.2".
        versionText.setText(getString(R.string.current_version_code) + "V" + PackageUtils.getAppVersion(getActivity()));
        getActivity().setTitle(R.string.my_profile_about_normenex);
        return view;
    }

    @Override
    public boolean onBackEvent() {
        // Returns true after finishing the host activity, so the back press closes the whole
        // screen.
        getActivity().finish();
        return true;
    }

    @OnClick({R.id.my_profile_account_policy, R.id.my_profile_notice, R.id.my_profile_imprint, R.id.my_profile_user_guide})
    public void onItemClick(View view) {
        String url = null;
        String title = null;
        switch (view.getId()) {
            case R.id.my_profile_account_policy:
                url = "http://m.shuttle.example/about/eula.html";
                title = getString(R.string.my_profile_account_policy);
                break;
            case R.id.my_profile_notice:
                url = "http://m.shuttle.example/notice/recharge.html";
                title = getString(R.string.my_profile_notice);
                break;
            case R.id.my_profile_imprint:
                url = "http://m.shuttle.example/about/copyright.html";
                title = getString(R.string.my_profile_imprint);
                break;
            case R.id.my_profile_user_guide:
                url = "http://m.shuttle.example/about/usage.html";
                title = getString(R.string.my_profile_user_guide);
                break;
            default:
                break;
        }
        if (url != null) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            // WebviewActivity receives the page through the "web_url" and "Title" extras.
            intent.putExtra("web_url", url);
            intent.putExtra("Title", title);
            startActivity(intent);
        }
    }

}
