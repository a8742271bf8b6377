/*
 * Drives the get-verify-code button next to a phone number field. A click checks the number and
 * the network, asks AccountManager for a code and disables the button; the response callback then
 * starts a 60 second countdown on the button or shows the error. The countdown start time is kept
 * in SharedPreferencesSetting, so onResume can rebuild the remaining countdown when the screen
 * comes back, onStop cancels the running timer and onDestroyView clears the stored time.
 * VerifyCodeEvent begin and end events are posted on the EventBus around each request.
 */
package cn.com.calvelor.www.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.event.VerifyCodeEvent;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.utils.UserSignUtils;

import com.google.common.eventbus.EventBus;

import org.json.JSONObject;

import yolu.tools.utils.DeviceUtils;

/**
 * 获取验证码控制器，控制和电话号码相关的View事件，以及发起/接收请求
 */
public class VerifyCodeController {
    /**
     * Preferences key for the countdown start time in milliseconds; a stored 0 leaves no countdown
     * to resume.
     */
    private final static String countDownKey = "count_down_begin_of_user_sign_up";
    private final Context context;
    private final int scene;
    private final AccountManager accountManager;
    private final EventBus eventBus;
    @InjectView(R.id.user_sign_get_verify_code)
    TextView getCodeButton;

    @InjectView(R.id.user_sign_phone_number)
    EditText numberText;
    private InputController numberInput;

    private CountDown countDownTimer;
    private long countDownBeginTime;
    private SharedPreferencesSetting preferences;

    public VerifyCodeController(Context context, View layoutView, AccountManager accountManager, EventBus eventBus, int scene) {

        // Must run first: it fills getCodeButton and numberText, which are used just below.
        Views.inject(this, layoutView);

        // getCodeClickListener is a field initialiser, so it is already set before this
        // constructor body runs.
        this.getCodeButton.setOnClickListener(getCodeClickListener);

        this.context = context;
        this.accountManager = accountManager;
        this.eventBus = eventBus;
        this.scene = scene;

        // No AccountManager is passed, so typing in this field does not save the last phone.
        numberInput = new InputController(context, numberText);

        // Preferences are stored under this class's name.
        preferences = new SharedPreferencesSetting(context, getClass().getName());
    }


    public void onResume() {
        countDownBeginTime = preferences.getLong(countDownKey, 0);
        // Example: a start stored 20 000 ms ago gives 60 000 - 20 000 = 40 000 ms left, shown as
        // 40; a stored 0 gives a large negative value and the enabled state.
        long leftTime = 60 * 1000 + countDownBeginTime - System.currentTimeMillis();
        if (leftTime <= 0) {
            getCodeButton.setText(context.getString(R.string.verify_code_action_get));
            getCodeButton.setTextColor(context.getResources().getColor(R.color.text5));
            // Setting a click listener also makes the view clickable again, which undoes the
            // setClickable(false) of a countdown or request.
            getCodeButton.setOnClickListener(getCodeClickListener);

        } else {
            if (countDownTimer != null) {
                // Cancels a timer left from an earlier onResume so two timers do not both update
                // the button.
                countDownTimer.cancel();
            }
            getCodeButton.setText(context.getString(R.string.user_sign_verify_code_countdown_pattern, leftTime / 1000));
            getCodeButton.setTextColor(context.getResources().getColor(R.color.text8));
            getCodeButton.setClickable(false);
            countDownTimer = new CountDown(leftTime);
            countDownTimer.start();
        }
    }

    public void onStop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void onDestroyView() {
        preferences.setLong(countDownKey, 0);
    }

    // a cd for get verify code button
    class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture) {
            // Ticks every 100 ms; the label shows whole seconds by integer division, so 59 950 ms
            // left shows 59.
            super(millisInFuture, 100);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(context.getString(R.string.user_sign_verify_code_countdown_pattern, millisUntilFinished / 1000));
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Re-registering the listener also restores clickability.
            getCodeButton.setOnClickListener(getCodeClickListener);
            getCodeButton.setText(R.string.verify_code_action_get);
            getCodeButton.setTextColor(context.getResources().getColor(R.color.text5));
        }
    }

    //listen to get verify code button clicks
    private View.OnClickListener getCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_sign_get_verify_code:
                    requestVerifyCode();
                    break;
            }
        }
    };

    private void requestVerifyCode() {
        // verify phone number
        if (UserSignUtils.checkPhoneNumber(numberInput, context.getString(R.string.user_sign_error_correct_mobile_number))) {

            boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(context);

            if (isNetworkAvailable) {
                accountManager.authVerifyCode(
                        numberInput.getEditText(),
                        scene,
                        verifyCallback);

                eventBus.post(new VerifyCodeEvent(VerifyCodeEvent.Action.beginGetCode));
                // Stays disabled until the callback either starts the countdown or re-registers
                // the listener.
                getCodeButton.setClickable(false);
            } else {
                NormenexViewUtils.showToast(context, context.getString(R.string.network_isnot_available));
            }
        }
    }

    private NormenexRequestListener<JSONObject> verifyCallback = new NormenexRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, AttachData data, NormenexError error) {
            eventBus.post(new VerifyCodeEvent(VerifyCodeEvent.Action.endGetCode));
            if (response != null) {
                // Saving the start time lets onResume continue the countdown after the screen is
                // left and reopened.
                countDownBeginTime = System.currentTimeMillis();
                preferences.setLong(countDownKey, countDownBeginTime);

                countDownTimer = new CountDown(60 * 1000);

                getCodeButton.setText(context.getString(R.string.user_sign_verify_code_countdown_pattern, 60));
                getCodeButton.setTextColor(context.getResources().getColor(R.color.text8));
                getCodeButton.setClickable(false);

                countDownTimer.start();

                NormenexViewUtils.showToast(context, context.getString(R.string.waiting_message_of_verify_code));
            } else {
                // failed to request verify code
                getCodeButton.setOnClickListener(getCodeClickListener);

                // check phone number only
                if (error.getCode() == 40007) {
                    numberInput.error(R.drawable.indicator_input_error);
                }
                NormenexViewUtils.showToast(context, error.getMessage());
                error.printStackTrace();
            }
        }
    };
}
