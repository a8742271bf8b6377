/*
 * Shows the signed-in user's bound mobile number and quiet-mode settings. From this screen the
 * user can pick a quiet time range, toggle quiet mode, open password reset or sign out. A shared
 * Quiet object holds the committed settings; it is taken from the account profile, or created and
 * attached to it, in onCreateView. Each edit builds a new candidate Quiet and passes it to
 * saveQuietSetting, which copies it into the shared object only on a non-null server response and
 * then persists the profile. Range choices arrive as TimeRangeEvent and sign-in or sign-out
 * changes as AccountEvent, through the event bus registered in onCreateView and unregistered in
 * onDestroyView.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.SignedResetPasswordActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.TimeRangeEvent;
import cn.com.calvelor.www.manager.ProfileManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.model.Quiet;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import com.google.common.eventbus.Subscribe;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import org.json.JSONObject;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

public class MyProfileSettingFragment extends InteractiveDataFragment {

    @InjectView(R.id.my_profile_bind_phone_number)
    TextView bindPhoneText;

    @InjectView(R.id.my_profile_not_faze_range)
    TextView notFazeText;

    @InjectView(R.id.my_profile_not_faze_mode_switch)
    Switch notFazeSwitch;

    // 免打扰时段，分割线
    @InjectView(R.id.quiet_divider)
    View quietDivier;

    /**
     * The account's profile; its quiet field is kept pointing at the quiet object below, so that
     * updating quiet in place also updates what gets saved.
     */
    private Account account;
    private BasicInfo basicInfo;

    /**
     * Committed quiet settings, assigned once in onCreateView. After that they are only mutated
     * after a successful save, never reassigned.
     */
    private Quiet quiet;

    /**
     * Non-null while a sign-out call is in flight, which stops the quit dialog from starting a
     * second one.
     */
    private Request signOutRequest;
    private Request pendingRequest;
    /**
     * The range picker currently shown, or null once it has been dismissed.
     */
    private TimeRangePickerDialogFragment timeRangePicker;
    private ProfileManager profileManager;

    private static final int REQUEST_RESET_PASSWORD = 13;

    public MyProfileSettingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile_setting, container, false);
        Views.inject(this, view);
        // The listener is attached before showAccountInfo sets the switch, so a stored mode of 1
        // runs it at once. Because the mode already matches the committed one, that call only
        // adjusts the visibility of the divider and range text and sends no save.
        notFazeSwitch.setOnCheckedChangeListener(quietSwitchListener);
        account = getAccountManager().getAccount();
        profileManager = getToken().getProfileManager();
        basicInfo = account.getProfile();
        // A profile with no quiet settings gets a fresh Quiet attached, so later successful saves
        // land on the profile object itself.
        if (basicInfo.getQuiet() != null) {
            quiet = basicInfo.getQuiet();
        } else {
            quiet = new Quiet();
            basicInfo.setQuiet(quiet);
        }
        showAccountInfo(account);
        getEventBus().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is an AppCompatActivity; any other host fails this cast.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.my_profile_setting));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getEventBus().unregister(this);
    }

    @OnClick({
            R.id.my_profile_setting_password,
            R.id.my_profile_not_faze_range,
            R.id.my_profile_quit
    })
    public void onItemClick(View view) {
        // Dispatches on view id; ids outside these three cases are ignored.
        switch (view.getId()) {
            case R.id.my_profile_setting_password:
                startResetPassword();
                break;
            case R.id.my_profile_not_faze_range:
                showTimeRangePicker();
                break;
            case R.id.my_profile_quit:
                showQuitDialog();
                break;
        }
    }

    private void showAccountInfo(Account account) {
        if (quiet != null) {
            updateQuietView(quiet);
        }

        bindPhoneText.setText(String.valueOf(account.getProfile().getUser().getMobile()));
    }

    /**
     * Request code 13 goes with the reset request.
     */
    private void startResetPassword() {
        Intent intent = new Intent(getActivity(), SignedResetPasswordActivity.class);
        startActivityForResult(intent, REQUEST_RESET_PASSWORD);
    }

    private void showQuitDialog() {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
        builder.msg(getString(R.string.my_profile_quit_app_notice));
        builder.negative(R.string.text_cancel);
        builder.positive(R.string.my_profile_quit_app);
        builder.show(quitConfirmCallback);
    }

    /**
     * A gotAccessToken event re-reads the account and redraws the views from the fragment's
     * existing quiet object. A signOut event, which this fragment's own sign-out listener also
     * posts, closes the host activity.
     */
    @Subscribe
    public void onEvent(AccountEvent event) {
        switch (event.getAccountStatus()) {
            case gotAccessToken:
                account = getAccountManager().getAccount();
                showAccountInfo(account);
                break;
            case signOut:
                account = null;
                getActivity().finish();
                break;
        }
    }

    @Subscribe
    public void onEvent(TimeRangeEvent event) {
        switch (event.getTimeRangeType()) {
            case confirm:
                // The range is built on a new Quiet, so the committed settings change only if the
                // save succeeds. Choosing a range forces quiet mode on.
                Quiet quiet = new Quiet();
                quiet.setStartTimeMinute(event.getStartMinute());
                quiet.setEndTimeMinute(event.getEndMinute());
                quiet.setQuietMode(1);//手动开启
                dismissTimeRangePicker();
                saveQuietSetting(quiet);
                break;
            case cancel:
                dismissTimeRangePicker();
                break;
        }
    }

    /**
     * Equal start and end minutes mean the whole day; for example, start 480 and end 480 show the
     * whole_day text. Any other pair shows "start-end" from the formatted times. The setChecked
     * call here may fire the switch listener, but that listener saves nothing when the mode equals
     * the committed one.
     */
    private void updateQuietView(@NonNull Quiet quiet) {
        notFazeSwitch.setChecked(quiet.getQuietMode() == 1);
        if (quiet.getEndTimeMinute() == quiet.getStartTimeMinute()) {
            notFazeText.setText(getString(R.string.whole_day));
        } else {
            notFazeText.setText(quiet.getStartTime() + "-" + quiet.getEndTime());
        }
    }

    private void dismissTimeRangePicker() {
        if (timeRangePicker != null) {
            timeRangePicker.dismiss();
            timeRangePicker = null;
        }
    }

    private void showTimeRangePicker() {
        // A new picker is made only when none is showing, so repeated taps don't stack dialogs. It
        // opens on the committed range.
        if (timeRangePicker == null || !timeRangePicker.isVisible()) {
            timeRangePicker = TimeRangePickerDialogFragment.newInstance(quiet.getStartTimeMinute(), quiet.getEndTimeMinute());
            timeRangePicker.show(getFragmentManager(), getClass().getName());
        }
    }

    // 免打扰时段开关
    private CompoundButton.OnCheckedChangeListener quietSwitchListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The candidate is built from the committed settings, so toggling edits the
                    // candidate rather than the shared object.
                    Quiet quiet = new Quiet(MyProfileSettingFragment.this.quiet);

                    int quietModeAfterCheckChange = isChecked ? 1 : 0;//0关闭,1开启
                    if (isChecked) {
                        quietDivier.setVisibility(View.VISIBLE);
                        notFazeText.setVisibility(View.VISIBLE);
                    } else {
                        quietDivier.setVisibility(View.GONE);
                        notFazeText.setVisibility(View.GONE);
                        dismissTimeRangePicker();
                    }
                    // A save is sent only when the mode differs from the committed one. This keeps
                    // the revert done by updateQuietView from triggering another save. The switch
                    // stays unclickable until the response, or the offline branch, makes it
                    // clickable again.
                    if (quietModeAfterCheckChange != quiet.getQuietMode()) {
                        quiet.setQuietMode(quietModeAfterCheckChange);
                        notFazeSwitch.setClickable(false);
                        saveQuietSetting(quiet);
                    }

                }
            };

    /**
     * 保存免打扰模式
     *
     * @param quiet
     */
    private void saveQuietSetting(final Quiet quiet) {
        // When offline, the save stops at once: the switch becomes clickable again and the views
        // are redrawn from the committed settings, which undoes the toggle.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
            notFazeSwitch.setClickable(true);
            updateQuietView(MyProfileSettingFragment.this.quiet);
            return;
        } else {
            // The loading dialog opened here is cancelled in the response handler.
            loadingDialog(0, 0);
        }

        //request
        profileManager.setQuietInfo(quiet, new NormenexRequestListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, AttachData attachData, NormenexError error) {
                handleSetQuietResponse(response, attachData, error);
            }

            private void handleSetQuietResponse(JSONObject response, AttachData attachData, NormenexError error) {
                // Returns without touching any views once the fragment is no longer added.
                if (!isAdded()) return;
                cancelLoadingDialog();
                notFazeSwitch.setClickable(true);
                if (response != null) {
                    // The fields are copied into the committed object rather than replacing it, so
                    // basicInfo keeps referring to the same instance.
                    MyProfileSettingFragment.this.quiet.setQuietMode(quiet.getQuietMode());
                    MyProfileSettingFragment.this.quiet.setEndTimeMinute(quiet.getEndTimeMinute());
                    MyProfileSettingFragment.this.quiet.setStartTimeMinute(quiet.getStartTimeMinute());

                    basicInfo.setQuiet(MyProfileSettingFragment.this.quiet);
                    getAccountManager().saveProfileInfo(basicInfo);//更新本地
                }
                // Runs on failure too; a null response leaves the committed values in place, so
                // the switch and text snap back.
                updateQuietView(MyProfileSettingFragment.this.quiet);
            }
        });
    }

    private NormenexRequestListener<JSONObject> signOutListener = new NormenexRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, AttachData attachData, NormenexError error) {
            handleSignOutResponse(response, attachData, error);
        }

        // Clearing signOutRequest allows another attempt. On success, local lines and the account
        // are cleared and a signOut event is posted, which makes onEvent(AccountEvent) finish the
        // activity. A null response goes to the else branch, which uses error.
        public void handleSignOutResponse(JSONObject response, AttachData attachData, NormenexError error) {
            cancelLoadingDialog();
            signOutRequest = null;
            if (response != null) {
                //删除全部本地线路
                getLineManager().deleteAllLineList();
                getAccountManager().clearAccount();
                getEventBus().post(new AccountEvent(AccountEvent.AccountStatus.signOut));
            } else {
                error.printStackTrace();
            }
        }
    };

    private ConfirmDialogCallback quitConfirmCallback = new ConfirmDialogCallback() {
        @Override
        public boolean onConfirmDialogCallback(boolean isConfirm) {
            // A confirm is ignored while a sign-out is already pending.
            if (isConfirm && signOutRequest == null) {
                loadingDialog(0, 0);
                signOutRequest = getAccountManager().signOut(signOutListener);
            }
            return true;
        }
    };

    /**
     * Back closes the host activity directly instead of popping back through fragments.
     */
    @Override
    public boolean onBackEvent() {
        getActivity().finish();
        return true;
    }

}
