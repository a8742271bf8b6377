/*
 * Custom-styled dialog with a title, a message and either one confirm button or a
 * positive/negative pair, chosen once by DialogMode in the constructor. ButterKnife binds the
 * views, and the setters write straight into them, picking whichever button the mode made visible.
 * Each button click is mapped to a ButtonType and handed to the ActionListener, which decides
 * whether to close the dialog. Cancelling the dialog releases the bindings.
 */
package cn.com.calvelor.www.ui.common.dialogs;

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

public class NormalDialog extends Dialog implements DialogInterface.OnCancelListener {
    @BindView(R.id.common_dialog_title)
    TextView diaTitle;
    @BindView(R.id.common_dialog_msg)
    TextView diaMsg;
    @BindView(R.id.common_dialog_positive_btn)
    TextView diaPositiveBtn;
    @BindView(R.id.common_dialog_negative_btn)
    TextView diaNegativeBtn;
    @BindView(R.id.common_dialog_normal_btn)
    TextView diaNormalBtn;

    private Unbinder binder;
    private ActionListener actionListener;
    private DialogMode mode;

    public NormalDialog(final Context context) {
        this(context, DialogMode.NOMAIL);
    }

    public NormalDialog(Context context, DialogMode mode) {
        super(context, R.style.CustomDialog);
        this.mode = mode;
        View view = getLayoutInflater().inflate(R.layout.dialog_common_layout, null);
        // Binding comes before the visibility switch below, which reads the annotated fields and
        // would otherwise find them unset.
        binder = ButterKnife.bind(this, view);
        setContentView(view);

        // Outside touches do not cancel, so onCancel runs only through the back key or an explicit
        // cancel().
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        if (mode == DialogMode.NOMAIL) {
            diaNegativeBtn.setVisibility(View.GONE);
            diaPositiveBtn.setVisibility(View.GONE);
            diaNormalBtn.setVisibility(View.VISIBLE);
        } else {
            diaNegativeBtn.setVisibility(View.VISIBLE);
            diaPositiveBtn.setVisibility(View.VISIBLE);
            diaNormalBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The single button and the positive button both report POSITIVE, so a listener sees the same
     * type in either mode. With no listener set, a click does nothing and the dialog stays open.
     */
    @OnClick({R.id.common_dialog_normal_btn, R.id.common_dialog_positive_btn, R.id.common_dialog_negative_btn})
    void onClick(View view) {
        if (actionListener != null) {
            ButtonType buttonType = ButtonType.NEGATIVE;
            switch (view.getId()) {
                case R.id.common_dialog_normal_btn:
                case R.id.common_dialog_positive_btn:
                    buttonType = ButtonType.POSITIVE;
                    break;
                case R.id.common_dialog_negative_btn:
                    buttonType = ButtonType.NEGATIVE;
                    break;
                default:
                    break;
            }
            actionListener.onAction(this, buttonType);
        }
    }

    /**
     * Runs on cancel but not on dismiss. Unbinding clears the bound view fields, so any setter
     * called after a cancel throws a NullPointerException.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (binder != null) {
            binder.unbind();
        }
    }

    //----------------------------- setter --------------------------------//
    public void setTitleText(String titleText) {
        if (titleText != null) {
            diaTitle.setText(titleText);
        }
    }

    @Override
    public void setTitle(int titleRes) {
        diaTitle.setText(titleRes);
    }

    public void setMessageText(String msg) {
        diaMsg.setText(msg);
    }

    public void setMessageRes(int msgRes) {
        diaMsg.setText(msgRes);
    }

    /**
     * Writes to the button the mode made visible; a null text leaves the current label.
     */
    public void setConfirmText(String confirmText) {
        if (confirmText != null) {
            if (mode == DialogMode.NOMAIL) {
                diaNormalBtn.setText(confirmText);
            } else {
                diaPositiveBtn.setText(confirmText);
            }
        }
    }

    public void setConfirmRes(int confirmRes) {
        if (mode == DialogMode.NOMAIL) {
            diaNormalBtn.setText(confirmRes);
        } else {
            diaPositiveBtn.setText(confirmRes);
        }
    }

    /**
     * Writes to the negative button even in NOMAIL mode, where it is hidden, so the text shows
     * only in SELECT mode.
     */
    public void setNegativeText(String negativeText) {
        if (negativeText != null) {
            diaNegativeBtn.setText(negativeText);
        }
    }

    public void setNegativeRes(int negativeRes) {
        diaNegativeBtn.setText(negativeRes);
    }

    /**
     * Maps the enum to android.view.Gravity; a null argument throws a NullPointerException in the
     * switch.
     */
    public void setTitleGravity(TextGravity gravity) {
        switch (gravity) {
            case GRAVITY_LEFT:
                diaTitle.setGravity(Gravity.LEFT);
                break;
            case GRAVITY_CENTER:
                diaTitle.setGravity(Gravity.CENTER);
                break;
            case GRAVITY_RIGHT:
                diaTitle.setGravity(Gravity.RIGHT);
                break;
        }
    }

    public void setMessageGravity(TextGravity gravity) {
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

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    //----------------------------- enum --------------------------------//
    public enum ButtonType {
        POSITIVE,
        NEGATIVE,
    }

    public enum DialogMode {
        NOMAIL, //正常
        SELECT  //选择
    }

    public enum TextGravity {
        GRAVITY_LEFT,
        GRAVITY_CENTER,
        GRAVITY_RIGHT,
    }

    /**
     * Receives the dialog itself so the handler can dismiss or cancel it.
     */
    public interface ActionListener {
        void onAction(Dialog dialog, ButtonType buttonType);
    }
}
