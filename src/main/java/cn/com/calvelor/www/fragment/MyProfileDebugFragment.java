/*
 * Debug screen that shows the current API host, three fixed host choices, the push device token,
 * and the account uid and access token. Tapping a host switches to it and logs out; tapping an id
 * row copies its text to the clipboard; debug_test opens a dialog. The account manager, token and
 * clipboard manager are stored in onActivityCreated, and the click handlers depend on them.
 */
package cn.com.calvelor.www.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.ServerConfig;
import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.manager.Token;
import cn.com.calvelor.www.model.Account;

public class MyProfileDebugFragment extends InteractiveDataFragment {
    @InjectView(R.id.debug_host_develop)
    TextView developHostText;
    @InjectView(R.id.debug_host_test)
    TextView testHostText;
    @InjectView(R.id.debug_host_release)
    TextView releaseHostText;
    @InjectView(R.id.current_host)
    TextView currentHostText;
    @InjectView(R.id.debug_device_id)
    TextView deviceIdText;
    @InjectView(R.id.debug_account_id)
    TextView accountIdText;
    @InjectView(R.id.debug_access_token)
    TextView accessTokenText;

    private AccountManager accountManager;
    private Token token;
    private ClipboardManager clipboardManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile_debug, container, false);
        Views.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accountManager = getAccountManager();
        token = getToken();
        // Shows the host currently in effect. changeHost keeps this text in step when the host
        // changes.
        currentHostText.setText(ServerConfig.HOST);
        // These three literals are the same strings onItemClick passes to changeHost, so each row
        // displays the host it switches to.
        developHostText.setText("http://203.0.113.150:8088");
        testHostText.setText("http://203.0.113.150:80");
        releaseHostText.setText("http://api.shuttle.example");
        Account account = accountManager.getAccount();
        // The device id shown is the push manager's token.
        deviceIdText.setText(token.getPushManager().getToken());
        // With no signed-in account, the uid and token rows keep their layout text.
        if (account != null) {
            accountIdText.setText(account.getUid());
            accessTokenText.setText(account.getAccessToken());
        }
        // copyToClipboard relies on this manager being set.
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

    }

    @Override
    public boolean onBackEvent() {
        getActivity().finish();
        return true;
    }

    @OnClick({R.id.debug_host_develop, R.id.debug_host_test, R.id.debug_host_release, R.id.debug_device_id, R.id.debug_account_id, R.id.debug_access_token, R.id.debug_test})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.debug_host_develop:
                changeHost("http://203.0.113.150:8088");
                break;
            case R.id.debug_host_test:
                changeHost("http://203.0.113.150:80");
                break;
            case R.id.debug_host_release:
                changeHost("http://api.shuttle.example");
                break;
            case R.id.debug_device_id:
                copyToClipboard(deviceIdText.getText());
                break;
            case R.id.debug_account_id:
                copyToClipboard(accountIdText.getText());
                break;
            case R.id.debug_access_token:
                copyToClipboard(accessTokenText.getText());
                break;
            case R.id.debug_test:
                showTestDialog();
                break;
            default:
                break;
        }
    }

    private void changeHost(String host) {
        // Acts only when the host changes. For example, with HOST equal to the release address,
        // tapping release does nothing, while tapping develop logs out and switches.
        if (host != null && !host.equals(ServerConfig.HOST)) {
            // Logs out before the host changes, then clears the account rows and posts a signOut
            // event so subscribers see the session end.
            accountManager.logout();
            ServerConfig.HOST = host;
            // The request layer is given the new host as well as ServerConfig.
            NormenexRequestInfo.changeHost(ServerConfig.HOST);
            accountIdText.setText(null);
            accessTokenText.setText(null);
            currentHostText.setText(ServerConfig.HOST);
            getEventBus().post(new AccountEvent(AccountEvent.AccountStatus.signOut));
        }
    }

    private void copyToClipboard(CharSequence text) {
        // Wraps the text as plain-text clip data with the label "simple_text"; setPrimaryClip
        // replaces whatever the clipboard held.
        ClipData clipData = ClipData.newPlainText("simple_text", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    private void showTestDialog() {
        // Shows the dialog through this fragment's manager under the tag "test".
        new SuperWiserDialogFragment().show(getFragmentManager(), "test");
    }

}
