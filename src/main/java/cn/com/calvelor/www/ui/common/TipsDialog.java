/*
 * A dialog with a message and up to three buttons, inflated from a layout and bound with
 * ButterKnife. A click on any button is reduced to POSITIVE or NEGATIVE and handed to a single
 * listener, which decides whether to dismiss. Touches outside the dialog do not cancel it, and a
 * cancel unbinds the views.
 */
package cn.com.calvelor.www.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.calvelor.www.R;

public class TipsDialog extends Dialog implements DialogInterface.OnCancelListener {

    @BindView(R.id.common_dialog_normal_btn)
    TextView diaNormalBtn;

    @BindView(R.id.common_dialog_msg)
    TextView diaMsg;

    @BindView(R.id.common_dialog_positive_btn)
    TextView diaPositiveBtn;

    @BindView(R.id.common_dialog_negative_btn)
    TextView diaNegativeBtn;

    private Unbinder unbinder;

    private OnActionListener listener;

    public enum ButtonType {
        POSITIVE, NEGATIVE
    }

    public TipsDialog(Context context) {
        // Binding happens in the constructor, so the setters work as soon as it returns.
        super(context, R.style.CustomDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_common_tips_layout, null);
        unbinder = ButterKnife.bind(this, view);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
    }

    /**
     * Without a listener a click does nothing and the dialog stays open. The normal button counts
     * as POSITIVE alongside the positive one, and NEGATIVE is the fallback for any other id.
     */
    @OnClick({R.id.common_dialog_negative_btn, R.id.common_dialog_positive_btn,
            R.id.common_dialog_normal_btn})
    void onClick(View view) {
        if (listener != null) {
            ButtonType type = ButtonType.NEGATIVE;
            switch (view.getId()) {
                case R.id.common_dialog_negative_btn:
                    type = ButtonType.NEGATIVE;
                    break;
                case R.id.common_dialog_positive_btn:
                case R.id.common_dialog_normal_btn:
                    type = ButtonType.POSITIVE;
                    break;
            }
            listener.onAction(this, type);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void setMessage(String msg) {
        diaMsg.setText(msg);
    }

    public void setMessageRes(int resId) {
        diaMsg.setText(resId);
    }

    public void setPositiveText(String msg) {
        diaPositiveBtn.setText(msg);
    }

    public void setPositiveTextRes(int resId) {
        diaPositiveBtn.setText(resId);
    }

    public void setNegativeText(String msg) {
        // A null leaves the current negative text unchanged.
        if (msg != null) {
            diaNegativeBtn.setText(msg);
        }
    }

    public void setNegativeTextRes(int resId) {
        diaNegativeBtn.setText(resId);
    }

    public void setMessageGravity(TextGravity gravity) {
        // A null gravity throws NullPointerException from the enum switch.
        switch (gravity) {
            case GRAVITY_LEFT:
                diaMsg.setGravity(Gravity.LEFT);
                break;
            case GRAVITY_CENTER:
                diaMsg.setGravity(Gravity.CENTER);
                break;
            case GRAVITY_RIGHT:
                diaMsg.setGravity(Gravity.RIGHT);
                break;
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {

        void onAction(Dialog dialog, ButtonType type);

    }

    public enum TextGravity {
        GRAVITY_LEFT, GRAVITY_CENTER, GRAVITY_RIGHT
    }
}
