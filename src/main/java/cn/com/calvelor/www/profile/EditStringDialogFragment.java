/*
 * Builds a one-field text dialog whose setup is kept in the fragment arguments and whose callbacks
 * are kept in fields. newInstance fills both. onCreateDialog reads the arguments, fills any null
 * callback from the target fragment, and wires the buttons. With autoDismiss off, the dialog
 * closes only when a callback closes it or a handler with no callback dismisses it.
 */
package cn.com.calvelor.www.profile;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A dialog with one text field (e.g. the nickname). The positive button hands the text to the
 * InputCallback, then both buttons tell the EditStringCallback, which closes the dialog.
 */
public class EditStringDialogFragment extends DialogFragment {

    /**
     * Argument keys; these values survive fragment recreation, while the callback fields do not.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_HINT = "hint";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_OPTION_ID = "option_id";
    private static final String ARG_TEXT = "text";

    public interface EditStringCallback {
        /**
         * optionId: the id given to newInstance, telling which value is edited.
         */
        void positiveCallback(MaterialDialog dialog, int optionId);

        void negativeCallback(MaterialDialog dialog, int optionId);
    }

    /**
     * Set directly by newInstance. A fragment recreated by the system starts with these null, and
     * they are restored from the target fragment.
     */
    private EditStringCallback callback;
    private MaterialDialog.InputCallback inputCallback;

    public static EditStringDialogFragment newInstance(int titleRes, int hintRes, int positiveRes, int negativeRes,
                                                       int optionId, String text, EditStringCallback callback,
                                                       MaterialDialog.InputCallback inputCallback) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_HINT, hintRes);
        args.putInt(ARG_POSITIVE, positiveRes);
        args.putInt(ARG_NEGATIVE, negativeRes);
        args.putInt(ARG_OPTION_ID, optionId);
        args.putString(ARG_TEXT, text);
        EditStringDialogFragment fragment = new EditStringDialogFragment();
        fragment.setArguments(args);
        fragment.callback = callback;
        fragment.inputCallback = inputCallback;
        // Kept by the fragment manager, so a dialog recreated after rotation finds its callbacks.
        if (callback instanceof Fragment) fragment.setTargetFragment((Fragment) callback, 0);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Read once and captured by both button handlers, so each reports the id newInstance was
        // given.
        final int optionId = args.getInt(ARG_OPTION_ID);
        Fragment target = getTargetFragment();
        // A callback passed in directly takes precedence; the target is used only when the field
        // is null. After recreation, an inputCallback is recovered only if the callback fragment
        // also implements InputCallback.
        if (callback == null && target instanceof EditStringCallback) {
            callback = (EditStringCallback) target;
        }
        if (inputCallback == null && target instanceof MaterialDialog.InputCallback) {
            inputCallback = (MaterialDialog.InputCallback) target;
        }
        // Built anew each time the dialog is created and filled from the text argument.
        final EditText input = new EditText(getActivity());
        input.setHint(args.getInt(ARG_HINT));
        input.setText(args.getString(ARG_TEXT));
        input.setSingleLine(true);
        return new MaterialDialog.Builder(getActivity())
                .title(args.getInt(ARG_TITLE))
                .customView(input, false)
                .positiveText(args.getInt(ARG_POSITIVE))
                .negativeText(args.getInt(ARG_NEGATIVE))
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The text goes to inputCallback before positiveCallback, so the positive
                        // handler runs after the input has been delivered.
                        if (inputCallback != null) inputCallback.onInput(dialog, input.getText());
                        if (callback != null) {
                            callback.positiveCallback(dialog, optionId);
                        } else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancel never reads the text; it only reports optionId or closes the
                        // dialog.
                        if (callback != null) {
                            callback.negativeCallback(dialog, optionId);
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .build();
    }
}
