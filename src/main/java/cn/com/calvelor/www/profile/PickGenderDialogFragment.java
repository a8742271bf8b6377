/*
 * Shows a radio list with one button per Gender constant and reports the checked one. Each
 * button's view id is its ordinal plus 1, so ids stay positive (RadioGroup reports -1 for none),
 * and the id minus 1 gives back the ordinal. Setup is kept in the arguments and the callback in a
 * field, with the target fragment as fallback after recreation. With autoDismiss off, closing is
 * left to the callback or to the branches with no callback.
 */
package cn.com.calvelor.www.profile;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.Gender;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Picks a gender. The options follow Gender.values() (unknown, male, female), so the position
 * handed to onChoiceGender is the chosen Gender's ordinal.
 */
public class PickGenderDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_OPTION_ID = "option_id";
    private static final String ARG_SELECTED = "selected";

    public interface PickGenderDialogInterface {
        /**
         * position: the chosen option; viewId: the option's view; optionId: the id given to
         * newInstance.
         */
        void onChoiceGender(MaterialDialog dialog, int position, int viewId, int optionId);

        void positiveCallback(MaterialDialog dialog, int optionId);

        void negativeCallback(MaterialDialog dialog, int optionId);
    }

    /**
     * Null after recreation until onCreateDialog restores it from the target fragment.
     */
    private PickGenderDialogInterface callback;

    public static PickGenderDialogFragment newInstance(int titleRes, int optionId, int selected,
                                                       PickGenderDialogInterface callback) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_OPTION_ID, optionId);
        args.putInt(ARG_SELECTED, selected);
        PickGenderDialogFragment fragment = new PickGenderDialogFragment();
        fragment.setArguments(args);
        fragment.callback = callback;
        // Kept by the fragment manager, so a dialog recreated after rotation finds its callback.
        if (callback instanceof Fragment) fragment.setTargetFragment((Fragment) callback, 0);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int optionId = args.getInt(ARG_OPTION_ID);
        if (callback == null && getTargetFragment() instanceof PickGenderDialogInterface) {
            callback = (PickGenderDialogInterface) getTargetFragment();
        }
        // Needs an entry at ordinal - 1 for every Gender other than unknown, or the lookup below
        // throws ArrayIndexOutOfBoundsException while the dialog is built.
        String[] names = getResources().getStringArray(R.array.gender_choices);
        final RadioGroup group = new RadioGroup(getActivity());
        for (Gender gender : Gender.values()) {
            RadioButton button = new RadioButton(getActivity());
            // For example, ordinal 0 gets id 1 and ordinal 2 gets id 3.
            button.setId(gender.ordinal() + 1);
            // gender_choices holds male and female, at ordinal - 1.
            button.setText(gender == Gender.unknown ? "未知" : names[gender.ordinal() - 1]);
            group.addView(button);
        }
        // selected is taken as an ordinal, so selected 1 checks id 2.
        group.check(args.getInt(ARG_SELECTED) + 1);
        return new MaterialDialog.Builder(getActivity())
                .title(args.getInt(ARG_TITLE))
                .customView(group, false)
                .positiveText(R.string.label_confirm)
                .negativeText(R.string.disagree)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // When no button is checked the id is -1, so onChoiceGender is skipped but
                        // positiveCallback still runs. Otherwise position = checkedId - 1; for
                        // example, id 3 gives position 2.
                        int checkedId = group.getCheckedRadioButtonId();
                        if (callback != null && checkedId != -1) {
                            callback.onChoiceGender(dialog, checkedId - 1, checkedId, optionId);
                        }
                        if (callback != null) {
                            callback.positiveCallback(dialog, optionId);
                        } else {
                            // With no callback, the dialog is only dismissed and the choice is
                            // dropped.
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancel reports no choice, only optionId.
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
