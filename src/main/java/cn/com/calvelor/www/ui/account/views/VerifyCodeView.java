/*
 * Shows a verification-code input and a get-code button for a mobile number. A click checks the
 * number given to setMobile and asks the injected presenter to send a code for the contract type
 * passed at construction. When the presenter reports the code sent, the button is disabled and a
 * countdown runs by reposting this Runnable on a Handler every TICK_MILLIS. The button is restored
 * when the count reaches TICK_COUNT, and onDestroy removes any pending tick.
 */
package cn.com.calvelor.www.ui.account.views;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.account.VerifyCodeContract;
import cn.com.calvelor.www.account.VerifyCodePresenter;
import cn.com.calvelor.www.base.BaseView;
import cn.com.calvelor.www.utils.NormenexProfileCheckUtils;
import cn.com.calvelor.www.util.ToastUtil;

/**
 * 手机验证码视图
 */
public class VerifyCodeView extends BaseView<VerifyCodePresenter> implements
        VerifyCodeContract.View2, Runnable {

    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;

    @BindView(R.id.tv_get_verify)
    TextView mTvGetVerify;

    private static final int TICK_MILLIS = 1000;

    private static final int TICK_COUNT = 60;

    private String mobile = "";

    /**
     * Counts the ticks since the countdown started; run compares it with TICK_COUNT, and
     * resetGetVerifyButton sets it back to zero.
     */
    private int elapsedSeconds = 0;

    private Handler handler;

    private VerifyCodeContract.VerifyCodeType contract;

    public VerifyCodeView(Context context, VerifyCodeContract.VerifyCodeType contract) {
        super(context);
        this.contract = contract;
        // The bound field is used right after super, so it must already be bound by the time the
        // base constructor returns.
        mEtVerifyCode.setSingleLine(true);
        handler = new Handler();
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    protected int getLayout() {
        return R.layout.view_verify_code;
    }

    @Override
    protected void initInject() {
        getViewComponent().inject(this);
    }

    public String getVerifyCode() {
        return mEtVerifyCode.getText().toString().trim();
    }

    public void setMobile(String mobile) {
        // The argument must be non-null, since it is trimmed before it is stored.
        this.mobile = mobile.trim();
    }

    @OnClick(R.id.tv_get_verify)
    public void onViewClicked() {
        if (!NormenexProfileCheckUtils.isRightMobile(mContext, mobile)) {
            ToastUtil.shortShow("请输入正确的手机号");
        } else {
            mPresenter.sendVerifyCode(mobile, contract);
        }
    }

    public void focusVerifyCode() {
        mEtVerifyCode.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a queued tick so that run cannot touch the views after the view is destroyed.
        handler.removeCallbacks(this);
    }

    /*
      倒计时功能实现
     */

    @Override
    public void showVerifyCodeSent(@Nullable String message) {
        ToastUtil.show(message);
        mTvGetVerify.setEnabled(false);
        mTvGetVerify.setText(String.format(mContext.getString(R.string.verify_code_countdown),
                TICK_COUNT));
        // The first label shows 60, and each run then shows the remaining count. Trace: tick 1
        // shows 59, tick 59 shows 1, and tick 60 resets the button, about 60 seconds in all.
        handler.postDelayed(this, TICK_MILLIS);
    }

    @Override
    public void run() {
        elapsedSeconds++;
        if (elapsedSeconds >= TICK_COUNT) {
            resetGetVerifyButton();
        } else {
            // Queues the next tick before updating the label, so the chain keeps going until
            // elapsedSeconds reaches TICK_COUNT.
            handler.postDelayed(this, TICK_MILLIS);
            mTvGetVerify.setText(String.format(mContext.getString(R.string.verify_code_countdown),
                    TICK_COUNT - elapsedSeconds));
        }
    }

    private void resetGetVerifyButton() {
        elapsedSeconds = 0;
        handler.removeCallbacks(this);
        mTvGetVerify.setEnabled(true);
        mTvGetVerify.setText(mContext.getString(R.string.account_text_obtain_verify_code));
    }

}
