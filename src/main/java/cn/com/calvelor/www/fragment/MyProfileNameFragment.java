/*
 * Lets the user edit their nickname, checks it and, when it differs from the stored name, sends it
 * to the server. onCreate takes the account profile as savedInfo and builds editingInfo from it,
 * and onCreateView fills the edit field from editingInfo. The finish menu item runs saveNickname,
 * which checks the length, closes at once on an unchanged name and otherwise posts the info
 * through the profile manager. basicInfoListener then either commits editingInfo into savedInfo
 * and the account manager and closes the activity, or rolls editingInfo back to savedInfo.
 */
package cn.com.calvelor.www.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.MyProfileEvent;
import cn.com.calvelor.www.manager.ProfileManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import org.json.JSONObject;

import yolu.tools.utils.DeviceUtils;

public class MyProfileNameFragment extends InteractiveDataFragment {
    private ProfileManager profileManager;

    private Account account;
    /**
     * savedInfo holds the last values the server accepted, and editingInfo holds the pending edit;
     * both are rebuilt from each other on success or failure.
     */
    private BasicInfo savedInfo, editingInfo;

    @InjectView(R.id.my_profile_nickname_edit)
    EditText nickNameEdit;

    private NormenexRequestListener<JSONObject> basicInfoListener = new NormenexRequestListener() {

        @Override
        public void onResponse(Object o, AttachData attachData, NormenexError error) {
            handleBasicInfoResponse((JSONObject) o, attachData, error);
        }

        public void handleBasicInfoResponse(JSONObject response, AttachData attachData, NormenexError error) {
            // The response can arrive after the fragment is detached; skipping the work then
            // avoids calling getActivity() on a fragment with no activity.
            if (isAdded()) {
                cancelLoadingDialog();
                if (response != null) {
                    // Success copies the pending edit into savedInfo, so a later unchanged-name
                    // check compares against the new name.
                    savedInfo = new BasicInfo(editingInfo);
                    getAccountManager().saveProfileInfo(editingInfo);
                    getEventBus().post(new MyProfileEvent(MyProfileEvent.ProfileEventType.appSuccess));
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    NormenexViewUtils.showToast(getActivity(), getString(R.string.my_profile_fail_upload));
                    // Failure discards the edit: editingInfo is rebuilt from savedInfo and the
                    // field shows the old name again.
                    editingInfo = new BasicInfo(savedInfo);
                    nickNameEdit.setText(editingInfo.getName());
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileManager = getToken().getProfileManager();

        account = getAccountManager().getAccount();
        savedInfo = account.getProfile();
        // editingInfo is a new object built from savedInfo, so edits are made on it while
        // savedInfo keeps the stored values.
        editingInfo = new BasicInfo(savedInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_my_profile_name, container, false);

        Views.inject(this, root);

        nickNameEdit.setText(editingInfo.getName());
        // Puts the cursor after the last character of the current name.
        nickNameEdit.setSelection(editingInfo.getName().length());

        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.my_profile_modify_nickname);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.finish:
                saveNickname();
                break;
            default:
                break;
        }

        // The superclass result is returned even after the finish item is handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 保存昵称
     */
    private void saveNickname() {
        final String name = nickNameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            nickNameEdit.setError(getString(R.string.my_profile_input_nickname));
            return;
        }

        // Weighs the name by encoded size: a char whose default-charset bytes number under 2
        // counts 1, and any other counts 2. With UTF-8, "ab" weighs 2 and a Chinese character
        // weighs 2.
        int n = 0;
        for (int k = 0; k < name.length(); k++) {
            Character ch = name.charAt(k);
            if (Character.valueOf(ch).toString().getBytes().length < 2) {
                n++;
            } else {
                n = n + 2;
            }
        }

        // A weight of 1 is rejected, for example a single ASCII letter.
        if (n < 2) {
            NormenexViewUtils.showToast(getActivity(), getString(R.string.nickname_too_short));
            return;
        }

        // The limit is 20 inclusive: 10 Chinese characters (20) pass, but 11 (22) or 21 ASCII
        // letters (21) fail.
        if (n > 20) {
            NormenexViewUtils.showToast(getActivity(), getString(R.string.nickname_too_long));
            return;
        }

        // The name is stored in editingInfo before the unchanged check, so it is set even when no
        // request is sent.
        editingInfo.setName(name);

        /** 没有变化 **/
        if (name.equals(savedInfo.getName())) {
            // The name equals the saved one, so the activity closes without a server call.
            getActivity().finish();
            return;
        }

        /** 变化时候保存 **/
        if (DeviceUtils.isNetworkAvailable(getApp())) {
            // The loading dialog stays up until basicInfoListener cancels it.
            loadingDialog(0, 0);
            profileManager.postBasicInfo(editingInfo.getName(), editingInfo.getGender(), editingInfo.getAvatar(), basicInfoListener);
        } else {
            NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
        }
    }
}
