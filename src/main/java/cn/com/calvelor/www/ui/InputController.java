/*
 * Wraps one EditText. Any edit clears its compound drawables, including an error icon set by
 * error(). When an AccountManager was given, each finished edit saves the whole text through
 * saveLastPhone.
 */
package cn.com.calvelor.www.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.com.calvelor.www.manager.AccountManager;

public class InputController {
    private final Context context;
    private final EditText editText;
    private AccountManager accountManager;

    public InputController(@NonNull Context context, @NonNull EditText editText) {
        this.context = context;
        this.editText = editText;
        // The watcher field is initialised before any constructor body runs, so it is already set
        // here even though it is declared below.
        this.editText.addTextChangedListener(watcher);
    }

    public InputController(@NonNull Context context, @NonNull EditText editText, AccountManager accountManager) {
        this.context = context;
        this.editText = editText;
        this.editText.addTextChangedListener(watcher);
        this.accountManager = accountManager;
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the three-argument constructor sets accountManager; with the other one, edits
            // are not saved.
            if (accountManager != null) {
                accountManager.saveLastPhone(s.toString());
            }

        }
    };

    public void error(int id) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * setText also goes through the watcher, so it clears the error icon and saves the text when
     * an AccountManager is present.
     */
    public void setText(CharSequence cs) {
        editText.setText(cs);
        editText.setSelection(editText.getText().length());
    }
}
